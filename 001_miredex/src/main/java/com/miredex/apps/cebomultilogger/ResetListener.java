package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener extends SelectionAdapter {

	final MainWindow window;

	ResetListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		window.exportData();
	}
}
