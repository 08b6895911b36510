/*
 * Checks the decimal places and units of the analog formats and the hex and binary widths of the
 * digital ones.
 */
package com.miredex.apps.cebomultilogger.formatting;

import static org.junit.Assert.assertEquals;

import com.miredex.apps.cebomultilogger.Config;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import org.junit.Test;

public class FormattingTest {

	@Test
	public void analogFormatsShowValueWithPrecisionAndUnit() {
		NumberSupport.UI.setLocaleId(Config.LOCALEID_NEUTRAL, true);
		// Medium precision: three decimals with grouping, so 1234.5678 becomes "1,234.568 V".
		assertEquals("1,234.568 V", new BaseAnalogFormat.MediumPrecisionAnalogFormat().format(new Sample(1234.5678f, "V")));
		assertEquals("-0.012346 \u00b0C", new BaseAnalogFormat.HighPrecisionAnalogFormat().format(new Sample(-0.0123456, "\u00b0C")));
	}

	@Test
	public void digitalFormatsShowDecimalHexadecimalAndBinary() {
		assertEquals("90", new DecFormat().format(new Sample((byte) 0x5a, "")));
		// Hex digits follow the value's type: 2 for a byte, 4 for a short, 16 for a long.
		assertEquals("90 / 0x5a", new DecHexFormat().format(new Sample((byte) 0x5a, "")));
		assertEquals("4660 / 0x1234", new DecHexFormat().format(new Sample((short) 0x1234, "")));
		assertEquals("100000 / 0x00000000000186a0", new DecHexFormat().format(new Sample(100000L, "")));
		// Binary is split into groups of four bits, each followed by a space.
		assertEquals("90 / 0101 1010 ", new DecBinFormat().format(new Sample((byte) 0x5a, "")));
		assertEquals("3 / 0000 0000 0000 0011 ", new DecBinFormat().format(new Sample((short) 3, "")));
	}
}
