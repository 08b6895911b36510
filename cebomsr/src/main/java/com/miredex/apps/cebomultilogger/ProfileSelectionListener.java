/*
 * When the user picks an export profile, the configure button is enabled only if that plugin has a
 * configuration. The plugin also becomes the project's export plugin.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Exporter;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProfileSelectionListener extends SelectionAdapter {

	final MainWindow window;

	ProfileSelectionListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Exporter plugin = this.window.getSelectedProfile();
		this.window.configureButton.setEnabled(plugin.hasConfiguration());
		this.window.project.setExportPlugin(plugin);
	}
}
