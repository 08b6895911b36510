/*
 * Menu action bound to one source and one display format. Selecting it sets that format on the
 * source and refreshes the table so the new format is shown.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.DisplayFormat;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SetSourceTypeListener extends SelectionAdapter {

	final MainWindow window;
	private final Channel source;
	private final DisplayFormat type;

	SetSourceTypeListener(MainWindow window, Channel source, DisplayFormat type) {
		this.window = window;
		this.source = source;
		this.type = type;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.source.setFormat(this.type);
		this.window.tableViewer.refresh();
	}
}
