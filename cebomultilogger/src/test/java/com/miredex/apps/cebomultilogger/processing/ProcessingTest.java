/*
 * Checks PT1000 conversion in each unit, PassThrough, Curve2D mapping inside and outside its
 * points, and FrequencyAnalyzer edge counting. Each processing is configured through a single XML
 * config element.
 */
package com.miredex.apps.cebomultilogger.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hobb1t.xml2.XElement;
import com.miredex.apps.cebomultilogger.Config;
import com.miredex.apps.cebomultilogger.Curve2D;
import com.miredex.apps.cebomultilogger.Point2D;
import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrConfig;
import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.util.Arrays;

import org.junit.Test;

public class ProcessingTest {

	/**
	 * The comment marks this device as running at 1000 Hz, the rate the frequency test samples at.
	 */
	private static final IDevice DEVICE = new CeboMsrDeviceClass().createInstanceOf("CeboLC", "*"); // 1000 Hz

	/**
	 * Turns name/value pairs into attributes of one config element; values pass through
	 * String.valueOf.
	 */
	private static IProcessing configured(IProcessing p, Object... attributes) {
		XElement x = new XElement("config");
		for (int i = 0; i < attributes.length; i += 2)
			x.setAttribute((String) attributes[i], String.valueOf(attributes[i + 1]));
		p.setConfig(Arrays.asList(x));
		return p;
	}

	/**
	 * At 0.001 A, 1 V corresponds to 1000 ohm.
	 */
	private static double pt1000(int unit, double volts) {
		IProcessing p = configured(new PT1000(), "unit", unit, "current", 0.001);
		return p.transformValue(new Sample(volts, "V"), 0, DEVICE, true).getNumber().doubleValue();
	}

	@Test
	public void pt1000InterpolatesTheTableInEachUnit() {
		assertEquals(0.0, pt1000(0, 1.0), 1e-9); // 1000 ohm
		// 1.1 V is 1100 ohm, 2.7 ohm into a 19.4 ohm step that starts at 25 degrees.
		assertEquals(25 + 5 * 2.7 / 19.4, pt1000(0, 1.1), 1e-9); // between 25 and 30 degrees
		assertEquals(55.0, pt1000(0, 1.2132), 1e-9); // 1213.2 ohm
		assertEquals(175.0, pt1000(0, (1573.1 + 1758.4) / 2 / 1000), 1e-9); // between the 150 and 200 entries
		// Unit 1 is kelvin: 298.15 is 25 degrees plus 273.15.
		assertEquals(298.15 + 5 * 2.7 / 19.4, pt1000(1, 1.1), 1e-9);
		assertEquals(212.0, pt1000(2, 1.385), 1e-9); // 100 degrees
		// 783.3 ohm is below the table; the 19.8 ohm per 5 degree slope extends it to -55.
		assertEquals(-50 - 5 * 19.8 / 19.8, pt1000(0, 0.7833), 1e-9); // below the table: extrapolated
		NumberSupport.UI.setLocaleId(Config.LOCALEID_NEUTRAL, false);
		assertEquals("\u00b0F, 1.000 mA", configured(new PT1000(), "unit", 2, "current", 0.001).getParamInfo());
		Sample s = new Sample(1.5f, "V");
		// PassThrough hands back the same Sample object.
		assertSame(s, new PassThrough().transformValue(s, 0, DEVICE, false));
	}

	@Test
	public void curveMapsInsideAndOutsideItsPoints() {
		Curve2D c = new Curve2D();
		// An empty curve maps x to itself.
		assertEquals(7.0, c.mapXtoY(7.0), 0);
		// Points are added out of order, yet 5 maps to 50 and 15 to 200.
		c.addPoint(new Point2D(10, 100));
		c.addPoint(new Point2D(0, 0));
		c.addPoint(new Point2D(20, 300));
		assertEquals(50.0, c.mapXtoY(5), 1e-9);
		assertEquals(200.0, c.mapXtoY(15), 1e-9);
		// Without extrapolation, x outside the points is clamped to the end values.
		assertEquals(0.0, c.mapXtoY(-10), 0);
		assertEquals(300.0, c.mapXtoY(30), 0);
		c.setExtrapolate(true);
		// With extrapolation the end segments continue: slope 10 gives -100 at -10, slope 20 gives
		// 500 at 30.
		assertEquals(-100.0, c.mapXtoY(-10), 1e-9);
		assertEquals(500.0, c.mapXtoY(30), 1e-9);
	}

	@Test
	public void frequencyAnalyzerCountsRisingEdgesOfASampledSignal() {
		IProcessing fa = configured(new FrequencyAnalyzer(), "lower", -0.5, "upper", 0.5, "lookupsize", 1000);
		double f = 0;
		// The half-sample offset keeps samples off the exact zero crossings; ±0.5 are the lower
		// and upper thresholds.
		for (int i = 0; i < 3000; i++) // 3 s of a 5 Hz sine at 1000 Hz
			f = fa.transformValue(new Sample(Math.sin(2 * Math.PI * 5 * (i + 0.5) / 1000), "V"), i, DEVICE, false)
					.getNumber().doubleValue();
		assertEquals(5.0, f, 1e-9);
		// With the last argument true the analyzer returns the text "N/A".
		assertEquals("N/A", fa.transformValue(new Sample(1.0, "V"), 0, DEVICE, true).getString());

		IDevice external = new CeboMsrDeviceClass().createInstanceOf("CeboLC", "*");
		external.setConfig(new CeboMsrConfig(CeboMsrConfig.CM_EXTERNAL, 0, 1000, false).asXml());
		// For a device in external timing mode the analyzer gives NaN.
		assertTrue(Double.isNaN(fa.transformValue(new Sample(1.0, "V"), 0, external, false).getNumber().doubleValue()));
	}
}
