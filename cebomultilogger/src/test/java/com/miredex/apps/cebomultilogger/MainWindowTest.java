/*
 * Opens the main window, reaches its private project by reflection and lets a timer fill that
 * project with a mapped LC and an unmapped stick. Once the source table shows five rows, each
 * row's name, range, value, processing and value colour is collected. Then a rename is started and
 * cancelled, a device is renamed, and the first row is read again before the shell is disposed.
 * The assertion after window.open() expects open to run the event loop until that disposal, so the
 * rows gathered by the timers are complete by then.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;

import com.hobb1t.xml2.XElement;
import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrDeviceClass;
import com.miredex.apps.cebomultilogger.formatting.BaseAnalogFormat;
import com.miredex.apps.cebomultilogger.formatting.DecHexFormat;
import com.miredex.apps.cebomultilogger.plugins.IAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;
import com.miredex.apps.cebomultilogger.processing.FrequencyAnalyzer;
import com.miredex.apps.cebomultilogger.processing.PT1000;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * The main window's source table with a project of a mapped CEBO LC (simulated signals:
 * se0 = 1.5 V, se4 = 0.5 V, dp0 = 0x5a) and a CEBO STICK that is not connected.
 */
public class MainWindowTest {

	/**
	 * Creates and names a source on the device; the caller still has to add it to the project.
	 */
	private static ISource source(IDevice device, String type, String name) {
		ISource s = device.createSourceByType(type);
		s.setName(name);
		return s;
	}

	@Test
	public void currentValuesAreLiveProcessedAndFormattedAndRedWhenUnmapped() throws Exception {
		// The neutral locale keeps the expected strings such as "1.000 V" independent of the
		// machine's locale.
		NumberSupport.UI.setLocaleId(Config.LOCALEID_NEUTRAL, true);
		// The window is built through reflection instead of main, so the test controls when open()
		// starts its loop.
		Constructor<MainWindow> c = MainWindow.class.getDeclaredConstructor();
		c.setAccessible(true);
		MainWindow window = c.newInstance();
		// The table shows this _project instance, so sources the timer adds to it appear in the
		// window.
		Field f = MainWindow.class.getDeclaredField("_project");
		f.setAccessible(true);
		final Project project = (Project) f.get(window);

		final CeboMsrDeviceClass dc = new CeboMsrDeviceClass();
		final List<String> rows = new ArrayList<>();
		// the user builds the project in the open window
		Gui.later(200, () -> {
			try {
				IDevice lc = dc.createInstanceOf("CeboLC", "LC0001"), stick = dc.createInstanceOf("CeboStick", "ST9999");
				lc.setName("LC");
				stick.setName("Stick");
				project.addDevice(lc);
				project.addDevice(stick);
				IAnalogSource limited = (IAnalogSource) source(lc, "AI-0", "limited");
				// Range id 1 is "± 1 V", so the simulated 1.5 V on se0 reads as 1.000 V, clipped
				// to the range's full scale.
				limited.setRange(limited.getRangeById(1));
				project.addSource(limited);
				ISource temp = source(lc, "AI-4", "temp");
				// With unit 1 the result is in kelvin; 0.5 V at 0.0005 A is 1000 ohm, i.e. 0
				// degrees, shown as 273.150000 K.
				PT1000 pt = new PT1000();
				XElement cfg = new XElement("config");
				cfg.setAttribute("unit", 1);
				cfg.setAttribute("current", 0.0005);
				pt.setConfig(Arrays.asList(cfg));
				temp.setProcessing(pt);
				temp.setFormatting(new BaseAnalogFormat.HighPrecisionAnalogFormat());
				project.addSource(temp);
				ISource freq = source(lc, "AI-1", "freq");
				// In the table this source's value column reads "N/A".
				freq.setProcessing(new FrequencyAnalyzer());
				project.addSource(freq);
				ISource port = source(lc, "DP-0", "port");
				// For dp0 = 0x5a the DecHex format gives "90 / 0x5a".
				port.setFormatting(new DecHexFormat());
				project.addSource(port);
				// A source on the unconnected stick; its value column is expected in red.
				project.addSource(source(stick, "AI-3", "away"));
				// Mapping happens after every source is added; only the LC finds its simulated
				// device.
				dc.mapInstances(project.getDevices());
			} catch (Exception ex) {
				// Runnable cannot throw checked exceptions, so they are wrapped to fail inside the
				// event loop.
				throw new RuntimeException(ex);
			}
		});
		// Polls every 100 ms until one row per added source exists; after 30 s the action runs
		// anyway and the assertion then fails.
		Gui.when(() -> Gui.find(Gui.top(), Table.class, null).getItemCount() == 5, () -> {
			Shell shell = Gui.top();
			Table table = Gui.find(shell, Table.class, null);
			for (TableItem item : table.getItems()) {
				// Column 5 holds the value; a pure red foreground marks a source whose device is
				// not mapped.
				RGB fg = item.getForeground(5).getRGB();
				rows.add(String.format("%s | %s | %s | %s | %s", item.getText(1), item.getText(4), item.getText(5),
						item.getText(6), fg.equals(new RGB(255, 0, 0)) ? "red" : "normal"));
			}
			// the user starts renaming the first source, cancels with Escape, and the table refreshes again
			table.select(0);
			// Clicking 2 px inside the name cell of the selected row opens an inline Text editor
			// below the table.
			Rectangle name = table.getItem(0).getBounds(1);
			Event click = new Event();
			click.button = 1;
			click.x = name.x + 2;
			click.y = name.y + 2;
			table.notifyListeners(SWT.MouseDown, click);
			Event escape = new Event();
			escape.character = SWT.ESC;
			// Escape on that editor cancels the rename, leaving the name "limited".
			Gui.find(table, Text.class, null).notifyListeners(SWT.KeyDown, escape);
			// The first device becomes "Master", which column 2 shows as "Master (CeboLC)" after
			// the refresh.
			project.getDevices().get(0).setName("Master");
			// Waits 300 ms for the table to refresh, records the row and disposes the shell, which
			// ends window.open().
			Gui.later(300, () -> {
				rows.add(table.getItem(0).getText(1) + " | " + table.getItem(0).getText(2));
				shell.dispose();
			});
		});
		window.open();
		// Unmapped only after the window has closed, so the table read live values the whole time.
		dc.unmapInstances(project.getDevices());

		assertEquals(Arrays.asList(
				"limited | \u00b1 1 V | 1.000 V | Pass through | normal",
				"temp | \u00b1 10 V | 273.150000 K | PT 1000 (K, 0.500 mA) | normal",
				"freq | \u00b1 10 V | N/A | Frequency Analyzer (l/u: -0.100/0.100, lus: 512) | normal",
				"port | - | 90 / 0x5a | Pass through | normal",
				"away | 3.3 V | 0.000 V | Pass through | red",
				"limited | Master (CeboLC)"), rows);
	}
}
