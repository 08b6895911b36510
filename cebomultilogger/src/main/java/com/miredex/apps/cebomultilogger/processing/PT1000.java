/*
 * Turns a measured voltage into a PT1000 temperature. transformValue divides the voltage by the
 * reference current to get a resistance, maps it on a resistance-to-temperature curve built in the
 * constructor, and converts the result to the selected unit. The unit index and the current in
 * amps are set through PT1000Dlg in configure, or from XML in setConfig, and are saved by
 * getConfig.
 */
package com.miredex.apps.cebomultilogger.processing;

import com.miredex.apps.cebomultilogger.Curve2D;
import com.miredex.apps.cebomultilogger.Point2D;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.plugins.ProcessingCategories;
import com.miredex.apps.cebomultilogger.plugins.Sample;
import com.hobb1t.xml2.XElement;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Shell;

public class PT1000 implements IProcessing {

	private final Curve2D _curve;
	/**
	 * Unit index: 0 Celsius, 1 Kelvin, 2 Fahrenheit, in the same order as the dialog's combo.
	 */
	private int _unit = 0;
	/**
	 * Reference current in amps.
	 */
	private double _current = 0.1;
	
	public PT1000() {
		// Resistances in ohms, one per temperature point; index 10 holds 1000.0 at 0 degrees.
		double []res = new double[] {
				803.1, 822.9, 842.7, 862.5, 882.2, 901.9, 921.6,
				941.2, 960.9, 980.4, 1000.0, 1019.5, 1039.0, 1058.5,
				1077.9, 1097.3, 1116.7, 1136.1, 1155.4, 1174.7,
				1194.0, 1213.2, 1232.4, 1251.6, 1270.7, 1289.8,
				1308.9, 1328.0, 1347.0, 1366.0, 1385.0, 1403.9,
				1422.9, 1573.1, 1758.4
		};
		_curve = new Curve2D();
		_curve.setExtrapolate(true);
		// Table is in 5 degree steps from -50, the last two entries are 150 and 200 degrees
		for (int i=0;i<res.length;i++) {
			int temp = -50 + (i * 5); 
			if (temp == 115) temp = 150;
			if (temp == 120) temp = 200;
			_curve.addPoint(new Point2D(res[i], temp));
		}
		
	}
	
	@Override
	public String getTypeName() {
		return "PT1000";
	}

	@Override
	public String getName() {
		return "PT 1000";
	}

	@Override
	public String getParamInfo() {
		// Shown in mA, for example 0.1 A becomes 100 mA.
		String cur = NumberSupport.UI.toUnitString(_current * 1000.0, "mA");
		
		switch (_unit) {
			case 0: return "\u00B0C, " + cur;
			case 1: return "K, " + cur;
			case 2: return "\u00B0F, " + cur;
			default:
				return "?";
		}
	}

	@Override
	public ProcessingCategories getCategory() {
		return ProcessingCategories.ANALOG_CONVERSION;
	}

	@Override
	public IProcessing createInstance() {
		return new PT1000();
	}

	@Override
	public Sample transformValue(Sample value, long timeStamp, IDevice device, boolean live) {
		// Example: 0.1 V at 0.0001 A gives 1000 ohms, which is 0 degrees on the table.
		double resistance = value.getNumber().doubleValue() / _current;
		double celcius = _curve.mapXtoY(resistance);
		
		switch (_unit) {
			case 0: return new Sample(celcius, "\u00B0C");
			// Example: 0 degrees Celsius is 273.15 K and 32 degrees Fahrenheit.
			case 1: return new Sample(celcius + 273.15, "K");
			case 2: return new Sample(celcius * 1.8 + 32.0, "\u00B0F");
			default:
				// Reached only with a unit index outside 0 to 2, for example one read from config.
				throw new RuntimeException("Invalid parameter.");
		}
	}

	@Override
	public boolean hasConfiguration() {
		return true;
	}

	@Override
	public boolean configure(Shell parent) {
		// Values are copied back only when the dialog returns true.
		PT1000Dlg dlg = new PT1000Dlg(parent, _unit, _current);
		if (dlg.open()) {
			_unit = dlg.getUnit();
			_current = dlg.getCurrent();
			return true;
		}
		return false;
	}

	@Override
	public List<XElement> getConfig() {
		XElement x = new XElement("config");
		x.setAttribute("unit", _unit);
		x.setAttribute("current", _current);
		return Arrays.asList(x);
	}

	@Override
	public void setConfig(List<XElement> config) {
		for (XElement x : config) {
			// The last element wins; a missing unit means Celsius and a missing current means 1.0
			// A.
			_unit    = x.getAttribute("unit", 0);
			_current = x.getAttribute("current", 1.0);

		}
	}

}
