/*
 * Guards the window close. It sets doit to false while a recording is active, or when the project
 * has unsaved changes and the user declines to discard them. Otherwise it unmaps the devices and
 * lets the close go ahead.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CloseListener implements Listener {
	final MainWindow window;
	CloseListener(MainWindow window) { this.window = window; }

	@Override
	public void handleEvent(Event event) {
		if (window.recording != null) {
			Utils.showError(window.shell, "Acquisition active, please stop first !");
			event.doit = false;
		} else if (window.project.isModified() &&
				!Utils.askYesNo(window.shell, "Project modified, discard changes ?")) {
			event.doit = false;
		} else {
			window.unmapDevices();
		}
	}
}
