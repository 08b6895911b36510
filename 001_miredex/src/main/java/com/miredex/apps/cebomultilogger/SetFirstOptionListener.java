package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SetFirstOptionListener extends SelectionAdapter {

	final MainWindow window;

	SetFirstOptionListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.window.project.setAutoExport(this.window.autoExportButton.getSelection());
	}
}
