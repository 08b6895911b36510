/*
 * Opens the configuration dialog of a channel's current processing. The project is flagged as
 * changed only when configure returns true, but the table is refreshed in every case.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProcessingChangedListener extends SelectionAdapter {
	final MainWindow window;
	private final Channel source;

	ProcessingChangedListener(MainWindow window, Channel source) {
		this.window = window;
		this.source = source;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (source.getProcessing().configure(window.shell)) {
			window.project.onChange("Processing configuration changed");			
		}
		window.tableViewer.refresh();
	}
}
