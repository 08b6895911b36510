/*
 * Confirms the PT 1000 dialog: it copies the selected unit index into the dialog, sets confirmed
 * and then closes the shell, ending open's loop so that it returns true.
 */
package com.miredex.apps.cebomultilogger.processing;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

// Ok button listener
class Pt1000OkListener extends SelectionAdapter {

	final Pt1000Dialog dialog;

	Pt1000OkListener(Pt1000Dialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(final SelectionEvent e) {
		dialog.unit = dialog.unitCombo.getSelectionIndex();
		dialog.confirmed = true;
		dialog.shell.close();
	}
}
