/*
 * Copies the overwrite button's checked state into the project whenever the button is selected.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OverwriteListener extends SelectionAdapter {

	final MainWindow window;

	OverwriteListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.window.project.setOverwrite(this.window.overwriteButton.getSelection());
	}
}
