/*
 * Drives the main window end to end from a task queued with Gui.later. That task builds a
 * one-device project with AI-1 and DP-0, sets a 2000 ms duration and CSV auto-export, and clicks
 * Start. It then reads the window's widgets during the recording and after the export. Finally it
 * disposes the window so that window.open() returns. Widget texts are read through reflection on
 * private MainWindow fields and collected in seen, which the assertions check once the event loop
 * has ended.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrDeviceClass;
import com.miredex.apps.cebomultilogger.export.CsvExportConfig;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** A recording started from the main window stops by itself and is exported automatically. */
public class AcquisitionTest {

	/**
	 * Reads a private MainWindow field by name. A renamed field fails the test with
	 * NoSuchFieldException.
	 */
	private static Object field(MainWindow w, String name) throws Exception {
		Field f = MainWindow.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(w);
	}

	@Test
	public void recordingStopsByItselfAndIsExported() throws Exception {
		// The neutral locale fixes the number formatting that the label and CSV patterns below
		// expect.
		NumberSupport.UI.setLocaleId(Config.LOCALEID_NEUTRAL, false);
		final File out = new File("target/acquisition"), csv = new File("target/acquisition-csv");
		FileUtils.deleteDirectory(out);
		FileUtils.deleteDirectory(csv);
		csv.mkdirs();
		// setAccessible allows the constructor to be called whatever its declared visibility.
		Constructor<MainWindow> c = MainWindow.class.getDeclaredConstructor();
		c.setAccessible(true);
		final MainWindow window = c.newInstance();
		final Project project = (Project) field(window, "_project");
		final CeboMsrDeviceClass dc = new CeboMsrDeviceClass();
		final List<String> seen = new ArrayList<>();

		// All of this runs as a queued task, because window.open() below blocks in its event loop
		// until the window is disposed.
		Gui.later(200, () -> {
			IDevice lc = dc.createInstanceOf("CeboLC", "LC0001");
			lc.setName("LC");
			project.addDevice(lc);
			for (String type : new String[] { "AI-1", "DP-0" }) {
				ISource s = lc.createSourceByType(type);
				s.setName(type);
				project.addSource(s);
			}
			project.setOutputPath(out.getAbsolutePath());
			project.setDuration(2000);
			project.setAutoExport(true);
			project.getExportPlugin().setConfig(new CsvExportConfig(csv.getPath(), ";", 0, 2, false, true, true, true, false).asXml());
			project.modified("Export plugin settings changed.");
			try {
				dc.mapInstances(project.getDevices());
				// The free-space figure depends on the disk, so it is replaced with "-" before the
				// comparison.
				seen.add(((Label) field(window, "_lblStats")).getText().replaceAll("Space: [^,]*,", "Space: -,"));
			} catch (Exception ex) {
				throw new RuntimeException(ex);
			}
			final Button start = Gui.find(Gui.top(), Button.class, "Start");
			Gui.click(start);
			// At 1500 ms into the 2000 ms run, the button should read Stop. The percentage is
			// masked because its value depends on timing.
			Gui.later(1500, () -> {
				try {
					seen.add(start.getText());
					seen.add(((Label) field(window, "_lblPercent")).getText().replaceAll("[0-9.]+ %", "x %"));
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
			});
			// recording, then exporting in its own dialog
			Gui.when(() -> start.getText().equals("Start") && Gui.DISPLAY.getShells().length == 1, () -> {
				try {
					seen.add(start.getText());
					seen.add(String.valueOf(((Button) field(window, "_btnExport")).getEnabled()));
					dc.unmapInstances(project.getDevices());
				} catch (Exception ex) {
					throw new RuntimeException(ex);
				}
				// Disposing the main window ends window.open(), so the assertions below can run.
				Gui.top().dispose();
			});
		});
		window.open();

		// The 2000 ms duration shows as 0d, 0h, 0m, 2s. The text after "Max duration:" is cut off
		// before the comparison.
		assertEquals("0d, 0h, 0m, 2s -- Space: -, Rate: 5.000 kB/s, Max duration: ", seen.get(0).replaceAll("duration: .*", "duration: "));
		assertEquals("Stop", seen.get(1));
		assertTrue(seen.get(2), seen.get(2).matches("x % / [0-9.]+ kB"));
		assertEquals("Start", seen.get(3));
		assertEquals("true", seen.get(4));
		assertTrue(new File(out, "_/record.cmli").isFile());
		File[] exported = csv.listFiles((dir, name) -> name.endsWith("_0.csv"));
		List<String> lines = Files.readAllLines(exported[0].toPath());
		assertEquals("Number;TimeStamp;AI-1;DP-0", lines.get(0));
		// The file has two lines before 2000 data rows. lines.get(2) is the first row: number 1,
		// timestamp 0 and a DP-0 value of 90.
		assertEquals(2 + 2000, lines.size());
		assertTrue(lines.get(2), lines.get(2).matches("1;0;-?[0-9]\\.[0-9]{6};90"));
	}
}
