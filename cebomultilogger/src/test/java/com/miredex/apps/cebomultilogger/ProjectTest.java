/*
 * Builds projects from plugins that PluginCentral loads, saves one to a file and loads it into a
 * fresh project, then compares both as text. describe flattens the settings, devices and sources
 * into lines, so a single string comparison covers everything that should survive the round trip.
 * A second test edits the source list and checks the order after each exchange, move and removal.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hobb1t.xml2.XElement;
import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrConfig;
import com.miredex.apps.cebomultilogger.export.CsvExportConfig;
import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProjectTest {

	/**
	 * First device class PluginCentral registered; it creates both the CeboLC and the CeboStick
	 * instances.
	 */
	private static IDeviceClass devices;

	@BeforeClass
	public static void plugins() {
		// Grouping is on, which is why the lookup size appears as "2,000" in the expected text.
		NumberSupport.UI.setLocaleId(Config.LOCALEID_NEUTRAL, true);
		// The plugins must be loaded before formatting() and processing() can search them.
		PluginCentral.INSTANCE.initialize(null);
		devices = PluginCentral.INSTANCE.getDeviceClasses().get(0);
	}

	/**
	 * Returns the registered formatting object itself; an unknown type fails the test with its
	 * name.
	 */
	private static IFormatting formatting(String type) {
		for (IFormatting f : PluginCentral.INSTANCE.getFormattingClasses())
			if (f.getTypeName().equals(type))
				return f;
		throw new AssertionError(type);
	}

	/**
	 * Creates a fresh processing instance and configures it from name/value pairs, e.g. "unit",
	 * "1" becomes unit="1"; an odd count of arguments throws on the missing value.
	 */
	private static IProcessing processing(String type, String... attributes) {
		for (IProcessing p : PluginCentral.INSTANCE.getProcessingClasses())
			if (p.getTypeName().equals(type)) {
				IProcessing r = p.createInstance();
				XElement x = new XElement("config");
				for (int i = 0; i < attributes.length; i += 2)
					x.setAttribute(attributes[i], attributes[i + 1]);
				r.setConfig(Arrays.asList(x));
				return r;
			}
		throw new AssertionError(type);
	}

	private static String describe(Project p) {
		// First line: comment|output path|duration|auto export|overwrite|CSV separator.
		StringBuilder sb = new StringBuilder(String.format("%s|%s|%d|%s|%s|%s%n", p.getProjectComment(), p.getOutputPath(),
				p.getDuration(), p.isAutoExport(), p.isOverwrite(), p.getExportPlugin().getConfig().get(0).getAttribute("separator", "")));
		for (IDevice d : p.getDevices())
			sb.append(String.format("%s %s %s %s%n", d.getTypeName(), d.getName(), d.getSerialNumber(), d.getFrequency()));
		// One line per source; non-analog sources show "-" instead of a range name.
		for (ISource s : p.getSources())
			sb.append(String.format("%s %s %s %s %s %s%n", s.getDevice().getName(), s.getTypeName(), s.getName(),
					s instanceof IAnalogSource ? ((IAnalogSource) s).getRange().getName() : "-",
					s.getFormatting().getTypeName(), s.getProcessing().getName() + " " + s.getProcessing().getParamInfo()));
		return sb.toString();
	}

	@Test
	public void projectFileRoundTripsEverything() throws Exception {
		Project p = new Project();
		final int[] notified = new int[1];
		// Counts modification notifications so the test can check that setters fire them.
		p.addModificationObserver(() -> notified[0]++);

		IDevice lc = devices.createInstanceOf("CeboLC", "LC0001");
		lc.setName("Logger");
		// Frequency mode at 250 Hz appears as "250.0" after loading, while the externally timed
		// stick reports -1.0.
		lc.setConfig(new CeboMsrConfig(CeboMsrConfig.CM_FREQUENCY, CeboMsrConfig.TMO_ALTERNATING, 250.0, true).asXml());
		p.addDevice(lc);
		IDevice stick = devices.createInstanceOf("CeboStick", "*");
		stick.setName("Stick");
		stick.setConfig(new CeboMsrConfig(CeboMsrConfig.CM_EXTERNAL, CeboMsrConfig.TMI_FALLING, 1000, false).asXml());
		p.addDevice(stick);

		IAnalogSource temp = (IAnalogSource) lc.createSourceByType("AI-2 / AI-3");
		temp.setName("Temperature");
		// On the differential pair, range id 2 is "± 200 mV".
		temp.setRange(temp.getRangeById(2));
		temp.setFormatting(formatting("HighPrecisionAnalogFormat"));
		// 2.5E-4 A shows up as "0.250 mA" in the parameter info.
		temp.setProcessing(processing("PT1000", "unit", "1", "current", "2.5E-4"));
		p.addSource(temp);
		ISource freq = lc.createSourceByType("AI-5");
		freq.setName("Speed");
		freq.setProcessing(processing("FreqAna", "lower", "-0.5", "upper", "0.5", "lookupsize", "2000"));
		p.addSource(freq);
		ISource port = stick.createSourceByType("DP-0");
		port.setName("Switches");
		// No processing is set here, so the default shows as "Pass through null".
		port.setFormatting(formatting("DecBin"));
		p.addSource(port);

		p.setProjectComment("first run");
		p.setOutputPath("/data/runs");
		p.setDuration(90_000);
		p.setAutoExport(true);
		p.setOverwrite(false);
		p.getExportPlugin().setConfig(new CsvExportConfig("/data/csv", ",", 1, 2, true, true, false, true, false).asXml());
		// Any of the setters above marks the project modified.
		assertTrue(p.isModified());
		assertTrue(notified[0] > 0);

		File file = new File("target/roundtrip.cmlp");
		// Saving clears the modified flag and remembers the file name.
		p.saveAs(file.getPath());
		assertFalse(p.isModified());
		assertEquals(file.getPath(), p.getFileName());

		Project loaded = new Project();
		loaded.load(file.getPath());
		assertFalse(loaded.isModified());
		assertEquals(describe(p), describe(loaded));
		// The \r removal lets the %n line ends match on platforms that write \r\n.
		assertEquals("first run|/data/runs|90000|true|false|,\n"
				+ "CeboLC Logger LC0001 250.0\n"
				+ "CeboStick Stick * -1.0\n"
				+ "Logger AI-2 / AI-3 Temperature \u00b1 200 mV HighPrecisionAnalogFormat PT 1000 K, 0.250 mA\n"
				+ "Logger AI-5 Speed \u00b1 10 V MediumPrecisionAnalogFormat Frequency Analyzer l/u: -0.500/0.500, lus: 2,000\n"
				+ "Stick DP-0 Switches - DecBin Pass through null\n", describe(loaded).replace("\r", ""));
		// The CSV output folder is not part of describe, so it is checked on its own.
		assertEquals("/data/csv", loaded.getExportPlugin().getConfig().get(0).getAttribute("outputdir", ""));

		loaded.setProjectComment("second run");
		assertTrue(loaded.isModified());
		// newProject drops devices and the file name even though the project was modified.
		loaded.newProject();
		assertTrue(loaded.getDevices().isEmpty());
		assertEquals(null, loaded.getFileName());
	}

	@Test
	public void sourcesAreAddedExchangedMovedAndRemoved() {
		Project p = new Project();
		IDevice lc = devices.createInstanceOf("CeboLC", "*");
		IDevice stick = devices.createInstanceOf("CeboStick", "*");
		p.addDevice(lc);
		p.addDevice(stick);
		ISource a = lc.createSourceByType("AI-0"), b = lc.createSourceByType("DP-1"), c = stick.createSourceByType("CNT-0");
		p.addSource(a);
		p.addSource(b);
		p.addSource(c);
		// A source counts as in use by device and type, not by identity: a new AI-0 of the LC
		// matches, an AI-0 of the stick does not.
		assertTrue(p.isSourceInUse(lc.createSourceByType("AI-0")));
		assertFalse(p.isSourceInUse(stick.createSourceByType("AI-0")));

		ISource x = lc.createSourceByType("AI-7");
		// The exchanged source keeps the position of the one it replaces.
		p.exchangeSource(b, x);
		assertEquals(Arrays.asList(a, x, c), p.getSources());
		// The source at index 0 (a) moves after c: [a, x, c] becomes [x, c, a].
		p.moveSource(0, c, true);
		assertEquals(Arrays.asList(x, c, a), p.getSources());
		// The source at index 2 (a) moves before x: [x, c, a] becomes [a, x, c].
		p.moveSource(2, x, false);
		assertEquals(Arrays.asList(a, x, c), p.getSources());

		// The sources of a device come back in project order.
		List<ISource> ofLc = p.getSourcesOfDevice(lc);
		assertEquals(Arrays.asList(a, x), ofLc);
		p.removeSource(x);
		// Removing the LC also removes its remaining source a, leaving only c on the stick.
		p.removeDevice(lc);
		assertEquals(Arrays.asList(stick), p.getDevices());
		assertEquals(Arrays.asList(c), p.getSources());
		assertSame(stick, p.getSources().get(0).getDevice());
	}
}
