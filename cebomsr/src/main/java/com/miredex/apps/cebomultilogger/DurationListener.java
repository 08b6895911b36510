/*
 * Lets the user edit the capture duration in a dialog that starts from the current value. A result
 * of zero or less leaves the project duration unchanged.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DurationListener extends SelectionAdapter {

	final MainWindow window;

	DurationListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		long ms = new DurationDlg(this.window.shell, this.window.project.getDuration()).open();
		if (ms > 0) {
			this.window.project.setDuration(ms);
		}
	}
}
