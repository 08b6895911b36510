package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseListener2 extends SelectionAdapter {

	final DeviceConfigDialog dialog;

	CloseListener2(DeviceConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		dialog.updateButtonStates();
	}
}
