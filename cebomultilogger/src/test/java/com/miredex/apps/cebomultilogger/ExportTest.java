/*
 * Records 2 s once for the whole class through RecordingTest's helpers, with AI-2 passed through a
 * FrequencyAnalyzer, and then exports the recording to CSV with several settings. export() runs
 * the CSV plugin inside ExportProgressDlg, as the main window does, and rethrows any exception
 * from the worker. The tests check the layout, locale, units, processed values and how far a
 * cancelled export gets, both through the control interface and through the dialog's Cancel
 * button.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hobb1t.xml2.XElement;
import com.miredex.apps.cebomultilogger.export.CsvExportConfig;
import com.miredex.apps.cebomultilogger.plugins.IExportControl;
import com.miredex.apps.cebomultilogger.plugins.IExportPlugin;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.processing.FrequencyAnalyzer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

/** Exports of a 2 s recording of the simulated CEBO LC: se0 = 1.5 V, se1 = 5 Hz and se2 = 10 Hz sines, dp0 = 0x5a. */
public class ExportTest {

	private static final File FOLDER = new File("target/export/recording");
	private static final File OUT = new File("target/export/csv");
	/**
	 * Shared by all tests in the class and filled once by record().
	 */
	private static Project project;

	@BeforeClass
	public static void record() throws Exception {
		RecordingTest.plugins();
		project = RecordingTest.project("AI-0", "AI-1", "AI-2", "DP-0");
		FrequencyAnalyzer fa = new FrequencyAnalyzer();
		XElement cfg = new XElement("config");
		cfg.setAttribute("lower", -0.5);
		cfg.setAttribute("upper", 0.5);
		cfg.setAttribute("lookupsize", 1000);
		fa.setConfig(Arrays.asList(cfg));
		// Index 2 is AI-2, the 10 Hz sine, so its CSV column holds the analyzer's output instead
		// of volts.
		project.getSources().get(2).setProcessing(fa);
		project.setDuration(2000);
		Recorder r = RecordingTest.record(project, FOLDER);
		assertTrue(r.isDone());
		RecordingTest.stop(r, project);
		OUT.mkdirs();
	}

	/** Exports the recording as the main window does, with the progress dialog. */
	private static List<String> export(CsvExportConfig cfg, String name) throws Exception {
		final IExportPlugin csv = project.getExportPlugin().createInstance();
		csv.setConfig(cfg.asXml());
		final ExportProgressDlg dlg = new ExportProgressDlg(new Shell(Gui.DISPLAY));
		// The runner executes on the dialog's worker thread. Its exception is handed back through
		// this array and rethrown once open() has returned.
		final Exception[] failed = new Exception[1];
		dlg.open(() -> {
			Reader r = new Reader();
			try {
				r.load(FOLDER.getPath());
				csv.export(dlg, r, name);
			} catch (Exception ex) {
				failed[0] = ex;
			} finally {
				r.close();
			}
		});
		if (failed[0] != null)
			throw failed[0];
		// File _0 belongs to the stick, which has no sources, so no line may start with a digit,
		// which means it has no data rows. The LC's rows are in _1.
		for (String line : Files.readAllLines(new File(OUT, name + "_0.csv").toPath())) // the stick has no sources
			assertFalse(line, Character.isDigit(line.charAt(0)));
		return Files.readAllLines(new File(OUT, name + "_1.csv").toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void csvHoldsEveryRecordedFrameProcessedAndFormatted() throws Exception {
		List<String> csv = export(new CsvExportConfig(OUT.getPath(), ";", 0, 2, false, true, true, true, true), "run");
		assertTrue(csv.get(0).startsWith("Comment: "));
		assertEquals("Device LC / LC0001, 1000.000 Hz", csv.get(3));
		assertEquals("Number;TimeStamp;AI-0;AI-1;AI-2;DP-0", csv.get(4));
		// The units row reads # for the number, ms for the timestamp, V for the raw inputs, Hz for
		// the analyzed one and nothing for the digital port.
		assertEquals("#;ms;V;V;Hz;", csv.get(5));
		// Six lines come before the data, followed by one row for each of the 2000 recorded
		// frames.
		assertEquals(6 + 2000, csv.size());
		double[] sine = new double[2000];
		for (int i = 0; i < 2000; i++) {
			String[] row = csv.get(6 + i).split(";");
			assertEquals(String.valueOf(i + 1), row[0]);
			assertEquals(String.valueOf(i), row[1]);
			assertEquals("1.500000", row[2]);
			sine[i] = Double.parseDouble(row[3]);
			assertEquals("90", row[5]);
		}
		// At 1000 frames per second, a 5 Hz sine repeats every 1000 / 5 = 200 frames, so each
		// value must match the one 200 rows later.
		for (int i = 0; i + 200 < 2000; i++) // 5 Hz: the samples repeat every 200 frames
			assertEquals(sine[i], sine[i + 200], 1e-4);
		// The se1 sine has its peak at 2.0.
		assertEquals(2.0, Arrays.stream(sine).max().getAsDouble(), 1e-3);
		// By the last row, the analyzer reports the 10 Hz of se2.
		assertEquals("10.000000", csv.get(csv.size() - 1).split(";")[4]);
	}

	@Test
	public void csvFollowsSeparatorLocaleAndTimeStampUnit() throws Exception {
		// Locale.setDefault changes the default for the rest of the JVM, so tests that run
		// afterwards also see the German locale. Here it makes values use a decimal comma, as in
		// 1,500000.
		Locale.setDefault(Locale.GERMANY);
		List<String> csv = export(new CsvExportConfig(OUT.getPath(), "\t", 1, 1, true, false, true, false, false), "de");
		// With these settings no header lines are written, only the 2000 data rows.
		assertEquals(2000, csv.size());
		assertTrue(csv.get(1), csv.get(1).startsWith("1.000\t1,500000\t"));
		assertTrue(csv.get(1), csv.get(1).endsWith("\t90"));
	}

	@Test
	public void exportCancelledMidwayStops() throws Exception {
		final IExportPlugin csv = project.getExportPlugin().createInstance();
		csv.setConfig(new CsvExportConfig(OUT.getPath(), ";", 0, 0, false, false, false, false, false).asXml());
		final Reader r = new Reader();
		r.load(FOLDER.getPath());
		csv.export(new IExportControl() {
			int rows = 0;

			@Override
			public boolean isTerminationRequested() {
				// Answers false to the first 500 checks and true from the 501st on. The 500 lines
				// expected below tie one check to each row written.
				return ++rows > 500;
			}

			@Override
			public void setTask(String task) {
			}

			@Override
			public void setProgress(double percent) {
			}
		}, r, "cancelled");
		r.close();
		assertEquals(500, Files.readAllLines(new File(OUT, "cancelled_1.csv").toPath()).size());

		// the dialog's Cancel button requests the termination
		final ExportProgressDlg dlg = new ExportProgressDlg(new Shell(Gui.DISPLAY));
		// Clicks Cancel once the dialog is showing. The worker below spins until it sees the
		// request.
		Gui.later(300, () -> Gui.click(Gui.find(Gui.top(), Button.class, "Cancel")));
		final boolean[] seen = new boolean[1];
		dlg.open(() -> {
			while (!dlg.isTerminationRequested())
				dlg.setProgress(0.5);
			seen[0] = true;
		});
		assertTrue(seen[0]);
		// Once open() has returned, the last shell is no longer the Export dialog, which shows
		// that it was disposed.
		assertFalse(Gui.DISPLAY.getShells()[Gui.DISPLAY.getShells().length - 1].getText().equals("Export"));
	}
}
