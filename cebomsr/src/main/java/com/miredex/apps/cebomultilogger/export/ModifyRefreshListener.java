/*
 * Re-runs the CSV dialog's validation on every text change, so the dialog's validity follows each
 * keystroke.
 */
package com.miredex.apps.cebomultilogger.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ModifyRefreshListener implements ModifyListener {
	final CsvConfigDialog dialog;
	ModifyRefreshListener(CsvConfigDialog dialog) {
		this.dialog = dialog;
		
	}


@Override
public void modifyText(ModifyEvent e) {
	dialog.validate();
}
}
