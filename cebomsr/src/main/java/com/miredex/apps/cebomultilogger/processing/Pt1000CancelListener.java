/*
 * Closes the PT 1000 dialog without setting confirmed, so Pt1000Dialog.open returns false and the
 * converter keeps its previous settings.
 */
package com.miredex.apps.cebomultilogger.processing;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class Pt1000CancelListener extends SelectionAdapter {

	final Pt1000Dialog dialog;

	Pt1000CancelListener(Pt1000Dialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(final SelectionEvent e) {
		dialog.shell.close();
	}

}
