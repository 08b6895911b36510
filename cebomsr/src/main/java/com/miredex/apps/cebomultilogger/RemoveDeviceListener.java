/*
 * After the user confirms, removes the whole device of the clicked source from the project.
 * Devices are unmapped before the removal and mapped again after the table refresh, the same
 * sequence that device configuration uses.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveDeviceListener extends SelectionAdapter {

	final SourceMenuListener owner;
	private final Channel source;

	RemoveDeviceListener(SourceMenuListener owner, Channel source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (Utils.askYesNo(this.owner.window.shell, "Remove device ?")) {
			this.owner.window.unmapDevices();
			this.owner.window.project.removeDevice(this.source.getDevice());
			this.owner.window.tableViewer.refresh();
			this.owner.window.mapDevices();
		}
	}
}
