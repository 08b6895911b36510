/*
 * Closes the duration dialog without touching result, so open returns -1 unless an OK attempt
 * already stored a value.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DurationCancelListener extends SelectionAdapter {
	final DurationDlg owner;
	
	DurationCancelListener(DurationDlg owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.shell.close();
	}
}
