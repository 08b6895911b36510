/*
 * Checks NumberSupport.UI formatting and parsing with and without grouping and in the default
 * locale, and its unit prefixes and durations.
 */
package com.miredex.apps.cebomultilogger.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miredex.apps.cebomultilogger.Config;

import java.util.Locale;

import org.junit.Test;

public class NumberSupportTest {

	@Test
	public void formatsAndParsesPerLocaleSetting() throws Exception {
		// NumberSupport.UI is shared, so each test sets the locale it needs first.
		NumberSupport ns = NumberSupport.UI;
		ns.setLocaleId(Config.LOCALEID_NEUTRAL, false);
		// Three decimals by default: 12345.6789 becomes 12345.679.
		assertEquals("12345.679", ns.format(12345.6789));
		assertEquals(1234.5, ns.asDouble("1234.5"), 0);
		ns.setLocaleId(Config.LOCALEID_NEUTRAL, true);
		assertEquals("12,345.68", ns.format(12345.6789f, 2));
		assertEquals(1234.5, ns.asDouble("1,234.5"), 0);
		assertFalse(ns.isValidNumber("volts"));
		// asDoubleNE gives 0.0 for text that is not a number instead of throwing.
		assertEquals(0.0, ns.asDoubleNE("volts"), 0);

		// LOCALEID_CURRENT follows the default locale, set here to German: "." groups and "," is
		// the decimal mark; the default is not restored afterwards.
		Locale.setDefault(Locale.GERMANY);
		ns.setLocaleId(Config.LOCALEID_CURRENT, true);
		assertEquals("12.345,679", ns.format(12345.6789));
		assertEquals(1.5f, ns.asFloat("1,5"), 0);
		assertTrue(ns.isValidNumber("1,5"));
	}

	@Test
	public void unitsPrefixesAndDurations() {
		NumberSupport ns = NumberSupport.UI;
		ns.setLocaleId(Config.LOCALEID_NEUTRAL, false);
		assertEquals("1.500 mV", ns.toPrefixString(0.0015, "V"));
		assertEquals("0 V", ns.toPrefixString(0, "V"));
		assertEquals("5.000 kB/s", ns.toPrefixString(5000, "B/s"));
		assertEquals("-1.500 mV", ns.toPrefixString(-0.0015, "V"));
		assertEquals("-5.000 kV", ns.toPrefixString(-5000, "V"));
		// toPrefixStringB steps by 1024, so 2 × 1024 × 1024 bytes is 2.000 MB.
		assertEquals("2.000 MB", ns.toPrefixStringB(2 * 1024 * 1024, "B"));
		assertEquals("3.5 %", ns.toUnitString(3.5, 1, "%"));
		// 26 h 3 m 4.999 s reads as "1d, 2h, 3m, 4s": whole days split off and milliseconds
		// dropped.
		assertEquals("1d, 2h, 3m, 4s", ns.toDurationString(((26 * 60 + 3) * 60 + 4) * 1000L + 999));
	}
}
