/*
 * Applies one measuring range to a data source when its selection fires, then refreshes the table.
 * Each listener is bound to a single source and range at construction.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.ChannelInfo;
import com.miredex.apps.cebomultilogger.model.DataSource;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RangeSelectListener extends SelectionAdapter {
	final MainWindow window;
	private final DataSource source;
	private final ChannelInfo range;

	RangeSelectListener(MainWindow window, DataSource source, ChannelInfo range) {
		this.window = window;
		this.source = source;
		this.range = range;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		source.setRange(range);
		window.tableViewer.refresh();
	}
}
