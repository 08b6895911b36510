/*
 * Forwards a selection event to the main window's exportData, which does all of the exporting.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportListener extends SelectionAdapter {

	final MainWindow window;

	ExportListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		window.exportData();
	}
}
