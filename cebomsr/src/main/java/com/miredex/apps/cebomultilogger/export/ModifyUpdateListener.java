/*
 * Text-modify handler that calls the CSV dialog's validation after each edit of the field it is
 * attached to.
 */
package com.miredex.apps.cebomultilogger.export;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ModifyUpdateListener implements ModifyListener {
	final CsvConfigDialog dialog;
	ModifyUpdateListener(CsvConfigDialog dialog) {
		this.dialog = dialog;
		
	}
@Override
public void modifyText(ModifyEvent arg0) {
	dialog.validate();
}
}
