/*
 * Closes the device configuration dialog's shell when its button is selected; the listener itself
 * does nothing else.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseButtonListener extends SelectionAdapter {
	final DeviceConfigDialog owner;
	
	CloseButtonListener(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.shell.close();
	}
}
