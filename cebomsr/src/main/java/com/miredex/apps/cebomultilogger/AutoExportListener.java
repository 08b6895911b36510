/*
 * Copies the checked state of the main window's auto-export button into the project each time the
 * button is selected.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AutoExportListener extends SelectionAdapter {

	final MainWindow window;

	AutoExportListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.window.project.setAutoExport(this.window.autoExportButton.getSelection());
	}
}
