/*
 * Recomputes the device dialog's button states whenever the widget it is attached to reports a
 * selection.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {
	final DeviceConfigDialog owner;
	
	RefreshSelectionListener(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.updateButtonStates();
	}
}
