/*
 * Checks the range names of single-ended, differential and stick inputs, then reads the simulated
 * 1.5 V on AI-0 in every range.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import static org.junit.Assert.assertEquals;

import com.miredex.apps.cebomultilogger.Config;
import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IRange;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Ranges of analog sources; the simulated CEBO LC carries 1.5 V on AI-0. */
public class RangeTest {

	/**
	 * Range names in the order getRanges returns them.
	 */
	private static String names(IAnalogSource s) {
		List<String> r = new ArrayList<>();
		for (IRange range : s.getRanges())
			r.add(range.getName());
		return r.toString();
	}

	@Test
	public void rangesOfCeboLcAndStickLimitTheReading() throws Exception {
		NumberSupport.UI.setLocaleId(Config.LOCALEID_NEUTRAL, false);
		CeboMsrDeviceClass dc = new CeboMsrDeviceClass();
		IDevice lc = dc.createInstanceOf("CeboLC", "LC0001"), stick = dc.createInstanceOf("CeboStick", "*");
		IAnalogSource ai0 = (IAnalogSource) lc.createSourceByType("AI-0");
		assertEquals("[\u00b1 10 V, \u00b1 1 V, \u00b1 100 mV, \u00b1 10 mV]", names(ai0));
		// The differential pair offers double the single-ended ranges.
		assertEquals("[\u00b1 20 V, \u00b1 2 V, \u00b1 200 mV, \u00b1 20 mV]", names((IAnalogSource) lc.createSourceByType("AI-0 / AI-1")));
		assertEquals("[3.3 V]", names((IAnalogSource) stick.createSourceByType("AI-3")));

		// Values can only be read while the LC is mapped.
		dc.mapInstances(Arrays.asList(lc));
		List<Float> read = new ArrayList<>();
		for (IRange range : ai0.getRanges()) {
			ai0.setRange(range);
			read.add(ai0.getCurrentValue().getNumber().floatValue());
		}
		dc.unmapInstances(Arrays.asList(lc));
		// 1.5 V is clipped to each range's full scale: 1.5, 1.0, 0.1 and 0.01.
		assertEquals(Arrays.asList(1.5f, 1.0f, 0.1f, 0.01f), read);
	}
}
