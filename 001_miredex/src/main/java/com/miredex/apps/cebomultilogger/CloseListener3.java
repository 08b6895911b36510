package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseListener3 extends SelectionAdapter {
	final DeviceConfigDialog owner;
	
	CloseListener3(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.shell.close();
	}
}
