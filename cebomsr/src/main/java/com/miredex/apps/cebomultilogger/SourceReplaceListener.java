/*
 * Installs a channel on selection. With no previous channel, the replacement is appended under a
 * freshly generated name. Otherwise it takes over the previous channel's name and list position
 * through replaceSource. The table is refreshed afterwards.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceReplaceListener extends SelectionAdapter {

	final MainWindow window;
	private final Channel previous;
	private final Channel replacement;

	SourceReplaceListener(MainWindow window, Channel previous, Channel replacement) {
		this.window = window;
		this.previous = previous;
		this.replacement = replacement;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (previous == null) {
			replacement.setName(window.nextSourceName());
			window.project.addSource(replacement);
		} else {
			replacement.setName(previous.getName());
			window.project.replaceSource(previous, replacement);
		}
		window.tableViewer.refresh();
	}
}
