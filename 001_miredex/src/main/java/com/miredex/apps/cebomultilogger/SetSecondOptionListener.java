package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SetSecondOptionListener extends SelectionAdapter {

	final MainWindow window;

	SetSecondOptionListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.window.project.setOverwrite(this.window.overwriteButton.getSelection());
	}
}
