/*
 * Cancel button handler for the CSV configuration dialog: closes the dialog shell without writing
 * anything to the dialog's result.
 */
package com.miredex.apps.cebomultilogger.export;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionListener extends SelectionAdapter {
	final CsvConfigDialog dialog;
	CancelSelectionListener(CsvConfigDialog dialog) {
		this.dialog = dialog;
	}
	public void widgetSelected(SelectionEvent e) {
		dialog.shell.close();
	}
}
