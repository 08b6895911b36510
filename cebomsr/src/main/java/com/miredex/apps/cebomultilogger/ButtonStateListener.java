/*
 * Calls back into the device dialog so that it recomputes which of its buttons are enabled
 * whenever the watched widget is selected.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonStateListener extends SelectionAdapter {

	final DeviceConfigDialog dialog;

	ButtonStateListener(DeviceConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		dialog.updateButtonStates();
	}
}
