/*
 * Analog display format that renders a measurement's value with a fixed number of fraction digits
 * followed by its suffix, through the shared UI number formatter.
 */
package com.miredex.apps.cebomultilogger.formats;

import com.miredex.apps.cebomultilogger.model.DisplayFormat;
import com.miredex.apps.cebomultilogger.model.DisplayType;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import java.util.Locale;

public class AnalogFormat implements DisplayFormat {
	private final String description; 
	private final String id;
	private final int precision; 

	protected AnalogFormat(String description, Locale locale, int precision, String id) {
		this.description = description;
		this.id = id;
		this.precision = precision;
	}

	public String getId() {
		return id;
	}
	
	public String getDescription() {
		return description;
	}

	public DisplayType getType() {
		return DisplayType.ANALOG;
	}

	/**
	 * With precision 3 and a value of 1.5 with suffix V, the result is "1.500 V" under a locale
	 * that uses a dot.
	 */
	public String format(Measurement measurement) {
		return NumberFormatter.UI.formatWithUnitDigits(measurement.getValue().doubleValue(), precision, measurement.getSuffix());
	}
}
