/*
 * Chooses the current locale and ticks number grouping in the settings dialog, then presses OK.
 * The test then checks that localeui and numbergroupingui were written to the user's settings
 * file. The dialog is driven from a queued task because open() blocks until the dialog closes.
 */
package com.miredex.apps.cebomultilogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hobb1t.xml2.XElement;

import java.io.File;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ConfigDlgTest {

	@Test
	public void localeAndGroupingAreSavedToTheSettingsFile() throws Exception {
		// The settings file sits in the user's home folder. Its parent folder is created in case
		// it is missing, so that saving can succeed.
		new File(Global.INSTANCE.getConfigFile()).getParentFile().mkdirs();
		Shell parent = new Shell(Gui.DISPLAY);
		Gui.later(300, () -> {
			Shell dlg = Gui.top();
			Gui.find(dlg, Combo.class, null).select(Config.LOCALEID_CURRENT);
			Gui.click(Gui.find(dlg, Button.class, "Number grouping"));
			Gui.confirmMessageLater(500); // "Changes become active after application restart."
			Gui.click(Gui.find(dlg, Button.class, "OK"));
		});
		assertTrue(new ConfigDlg(parent).open());

		XElement saved = XElement.load(Global.INSTANCE.getConfigFile());
		assertEquals(Config.LOCALEID_CURRENT, saved.getAttribute("localeui", -1));
		assertTrue(saved.getAttribute("numbergroupingui", false));
	}
}
