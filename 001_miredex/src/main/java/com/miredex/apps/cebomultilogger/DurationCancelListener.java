package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DurationCancelListener extends SelectionAdapter {
	final DurationDialog owner;
	
	DurationCancelListener(DurationDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.shell.close();
	}
}
