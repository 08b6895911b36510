/*
 * Analog format with three fraction digits, identified as "MediumPrecisionAnalogFormat".
 */
package com.miredex.apps.cebomultilogger.formats;

public class MediumPrecisionAnalogFormat extends AnalogFormat {
	public MediumPrecisionAnalogFormat() {
		super("Medium precision", null, 3, "MediumPrecisionAnalogFormat");
	}
}
