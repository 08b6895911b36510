/*
 * Opens the current export plugin's configuration dialog. When configure returns true, the project
 * is notified, and the export button is enabled only if the new configuration is valid and a
 * recording path exists.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Exporter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportSettingsListener extends SelectionAdapter {

	final MainWindow window;

	ExportSettingsListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Exporter plugin = this.window.project.getExportPlugin();
		if (plugin.configure(this.window.shell)) {
			this.window.project.onChange("Export plugin settings changed.");
			this.window.exportButton.setEnabled(this.window.project.getExportPlugin().isConfigurationValid()
												&& this.window.recordingPath != null);
		}
	}
}
