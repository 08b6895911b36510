/*
 * Digital display format that prints a measurement's value as a signed decimal integer, dropping
 * any fraction through longValue.
 */
package com.miredex.apps.cebomultilogger.formats;

import com.miredex.apps.cebomultilogger.model.DisplayFormat;
import com.miredex.apps.cebomultilogger.model.DisplayType;
import com.miredex.apps.cebomultilogger.model.Measurement;

public class DecDisplayFormat implements DisplayFormat {

	public String getId() {
		return "Dec";
	}
	
	public String getDescription() {
		return "Decimal display";
	}

	public DisplayType getType() {
		return DisplayType.DIGITAL;
	}

	public String format(Measurement measurement) {
		return String.format("%d", measurement.getValue().longValue());
	}
}
