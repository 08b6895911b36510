/*
 * Starts a new project on selection, unless the project is modified and the user keeps the
 * changes. It then unmaps devices, resets the project, refreshes the table and clears the
 * recording, in that order.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewProjectListener extends SelectionAdapter {
	final MainWindow window;
	NewProjectListener(MainWindow window) { this.window = window; }

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (window.project.isModified() &&
				!Utils.askYesNo(window.shell, "Project modified, discard changes ?")) {
			return;
		}

		window.unmapDevices();
		window.project.clear();
		window.tableViewer.refresh();
		window.clearRecording();
	}
}
