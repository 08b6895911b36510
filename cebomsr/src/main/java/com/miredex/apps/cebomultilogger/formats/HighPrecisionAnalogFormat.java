/*
 * Analog format with six fraction digits, identified as "HighPrecisionAnalogFormat".
 */
package com.miredex.apps.cebomultilogger.formats;

public class HighPrecisionAnalogFormat extends AnalogFormat {
	public HighPrecisionAnalogFormat() {
		super("High precision", null, 6, "HighPrecisionAnalogFormat");
	}
}
