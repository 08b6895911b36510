/*
 * After the user confirms, removes just the clicked source from the project and refreshes the
 * table. Unlike device removal, it leaves the device mapping untouched, because only a source goes
 * away.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSourceListener extends SelectionAdapter {

	final SourceMenuListener owner;
	private final Channel source;

	RemoveSourceListener(SourceMenuListener owner, Channel source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (Utils.askYesNo(this.owner.window.shell, "Remove source ?")) {
			this.owner.window.project.removeSource(this.source);
			this.owner.window.tableViewer.refresh();
		}
	}
}
