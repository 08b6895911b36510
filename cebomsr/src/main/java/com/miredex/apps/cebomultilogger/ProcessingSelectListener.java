/*
 * Switches one channel to the chosen processing on selection. The stored Processing is not
 * installed directly; the channel receives whatever its createInstance returns. The table is
 * refreshed afterwards so the new processing shows.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.Processing;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProcessingSelectListener extends SelectionAdapter {
	final MainWindow window;
	private final Channel source;
	private final Processing processing;

	ProcessingSelectListener(MainWindow window, Channel source, Processing processing) {
		this.window = window;
		this.source = source;
		this.processing = processing;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		source.setProcessing(processing.createInstance());
		window.tableViewer.refresh();
	}
}
