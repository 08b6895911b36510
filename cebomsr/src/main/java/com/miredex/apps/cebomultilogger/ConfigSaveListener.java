/*
 * Copies the combo index and grouping checkbox into AppSettings, writes them to the config path
 * and closes the dialog; an IOException shows an error and closes without setting saved.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import java.io.IOException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigSaveListener extends SelectionAdapter {

	final ConfigDialog dialog;

	ConfigSaveListener(ConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		AppSettings.INSTANCE.setLocale(dialog.localeCombo.getSelectionIndex());
		AppSettings.INSTANCE.setNumberGrouping(dialog.groupingButton.getSelection());
		try {
			AppSettings.INSTANCE.save(AppPaths.INSTANCE.getConfigPath());
		} catch (IOException ex) {
			Utils.showErrorWithCause(dialog.shell, "Error saving configuration.", ex);
			dialog.shell.close();
			return;
		}
		Utils.showInformation(dialog.shell, "Changes become active after application restart.");
		// Set before closing so showAndWait, which returns once the shell is disposed, reports
		// success.
		dialog.saved = true;
		dialog.shell.close();
	}
}
