/*
 * Converts a measured value to a temperature. Dividing by the reference current gives a
 * resistance, which an extrapolating table of resistance-temperature points maps to °C. The result
 * is then converted to the unit selected by the unit index. configure edits the unit and current
 * through Pt1000Dialog, and getOptions and setOptions store both in one "config" element.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.Point2D;
import com.miredex.apps.cebomultilogger.InterpolationTable;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;
import com.miredex.apps.cebomultilogger.model.Processing;
import com.miredex.apps.cebomultilogger.model.ProcessingCategory;
import com.miredex.apps.cebomultilogger.model.Device;

import com.hobb1t.xml2.XElement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class Pt1000Converter implements Processing {
	private final InterpolationTable interpolator;
	/**
	 * Index matching the dialog's unit list: 0 is °C, 1 is K and 2 is °F; any other value makes
	 * process throw.
	 */
	private int unit = 0;
	/**
	 * In amperes; the dialog shows and edits it in mA by default.
	 */
	private double referenceCurrent = 0.1;

	public Pt1000Converter() {
		// Resistances in ascending order, one per table point, paired below with temperatures that
		// also rise.
		double[] RValue = { 803.1, 822.9, 842.7, 862.5, 882.2, 901.9, 921.6,
				941.2, 960.9, 980.4, 1000.0, 1019.5,
				1039.0, 1058.5, 1077.9, 1097.3, 1116.7,
				1136.1, 1155.4, 1174.7, 1194.0, 1213.2, 1232.4, 1251.6, 1270.7,
				1289.8, 1308.9, 1328.0, 1347.0, 1366.0,
				1385.0, 1403.9, 1422.9, 1573.1, 1758.4 };

		interpolator = new InterpolationTable();
		interpolator.setExtrapolate(true);
		for (int i = 0; i < RValue.length; i++) {

			// Points step by 5 °C from -50, so index 10 (1000.0) maps to 0 °C and index 32 maps to
			// 110 °C; the last two would get 115 and 120 and are remapped to 150 and 200.
			int TValue = -50 + i * 5;

			if (TValue == 115)
				TValue = 150;
			if (TValue == 120)
				TValue = 200;
			interpolator.addPoint(new Point2D(RValue[i], TValue));
		}
	}

	@Override
	public String getName() {
		return "PT1000";
	}

	@Override
	public String getDescription() {
		return "PT 1000";
	}

	@Override
	public String getParamInfo() {

		// Shown in milliamperes, so 0.1 A appears as 100 mA.
		String currentString = NumberFormatter.UI.formatWithUnit(1000.0 * referenceCurrent, "mA");

		switch (unit) {
		case 0:
			return "°C, " + currentString;
		case 1:
			return "K, " + currentString;
		case 2:
			return "°F, " + currentString;
		}
		return "?";
	}

	@Override
	public ProcessingCategory getCategory() {
		return ProcessingCategory.ANALOG_CONVERSION;
	}

	@Override
	public Processing createInstance() {
		return new Pt1000Converter();
	}

	@Override
	public Measurement process(Measurement input, long tick,
			Device device, boolean live) {
		// Example: an input of 100.0 with 0.1 A gives 1000.0, which maps to 0 °C, 273.15 K or 32
		// °F.
		double resistance = input.getValue().doubleValue() / referenceCurrent;
		double t = interpolator.interpolate(resistance);

		switch (unit) {
		case 0:
			return new Measurement(t, "°C");
		case 1:
			return new Measurement(t + 273.15, "K");
		case 2:
			return new Measurement(t * 1.8 + 32, "°F");
		}

		throw new RuntimeException("Invalid parameter.");
	}

	@Override
	public boolean hasConfiguration() {
		return true;
	}

	@Override
	public boolean configure(Shell parentShell) {
		Pt1000Dialog config = new Pt1000Dialog(parentShell, unit, referenceCurrent);
		if (config.open()) {
			unit = config.getUnit();
			referenceCurrent = config.getCurrent();
			return true;
		}
		return false;
	}

	@Override
	public List getOptions() {
		XElement config = new XElement("config");
		config.setAttribute("unit", unit);
		config.setAttribute("current", referenceCurrent);
		return Arrays.asList(config);
	}

	@Override
	public void setOptions(List xConfig) {
		for (Iterator i = xConfig.iterator(); i.hasNext();) {
			XElement config = (XElement) i.next();
			unit = config.getAttribute("unit", 0);
			referenceCurrent = config.getAttribute("current", 1.0);
		}
	}
}
