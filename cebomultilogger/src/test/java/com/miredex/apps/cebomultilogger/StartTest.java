/*
 * Saves a config with number grouping on, then turns grouping off in memory, so grouped output
 * after main shows that main read the saved file. A timer records the first shell's title and
 * closes it, letting MainWindow.main return. The test then checks the title, the grouping and the
 * registration order of every plugin type.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.miredex.apps.cebomultilogger.cebomsr.CeboMsrDeviceClass;
import com.miredex.apps.cebomultilogger.plugins.IFormatting;
import com.miredex.apps.cebomultilogger.plugins.IProcessing;
import com.miredex.apps.cebomultilogger.plugins.NumberSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class StartTest {

	@Test
	public void mainWindowOpensWithSettingsAndPluginsAndCloses() throws Exception {
		// The config folder may not exist yet; save needs it.
		new File(Global.INSTANCE.getConfigFile()).getParentFile().mkdirs();
		Config.INSTANCE.setLocaleUiId(Config.LOCALEID_NEUTRAL);
		Config.INSTANCE.setNumberGroupingUi(true);
		Config.INSTANCE.save(Global.INSTANCE.getConfigFile());
		// Only the saved file has grouping on.
		Config.INSTANCE.setNumberGroupingUi(false);

		final List<String> seen = new ArrayList<>();
		final Display display = Display.getDefault();
		// Runs inside main's event loop; closing the shell lets main return.
		display.timerExec(500, () -> {
			Shell shell = display.getShells()[0];
			seen.add(shell.getText());
			shell.close();
		});
		MainWindow.main(new String[0]);

		// A new project shows the "[UNNAMED]" marker in the title.
		assertEquals("CeboMultiLogger 1.6 - (c) 2022 Example Corp - [UNNAMED] ", seen.get(0));
		// Grouped output proves the grouping came from the saved file.
		assertEquals("12,345.500", NumberSupport.UI.format(12345.5));
		assertTrue(PluginCentral.INSTANCE.getDeviceClasses().get(0) instanceof CeboMsrDeviceClass);
		List<String> types = new ArrayList<>();
		for (IFormatting f : PluginCentral.INSTANCE.getFormattingClasses())
			types.add(f.getTypeName());
		for (IProcessing p : PluginCentral.INSTANCE.getProcessingClasses())
			types.add(p.getTypeName());
		types.add(PluginCentral.INSTANCE.getExportPlugins().get(0).getTypeName());
		// Formattings, then processings, then the first export plugin, each in registration order.
		assertEquals("[MediumPrecisionAnalogFormat, HighPrecisionAnalogFormat, Dec, DecHex, DecBin, "
				+ "PassThrough, PT1000, FreqAna, CSV]", types.toString());
	}
}
