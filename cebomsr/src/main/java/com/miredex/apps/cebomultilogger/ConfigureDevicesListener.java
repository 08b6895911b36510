/*
 * Opens the device configuration dialog from the context menu. Devices are unmapped before the
 * dialog opens; afterwards the table is refreshed and the devices are mapped again, since the
 * dialog may change the project's devices.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigureDevicesListener extends SelectionAdapter {

	final SourceMenuListener owner;

	ConfigureDevicesListener(SourceMenuListener owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		this.owner.window.unmapDevices();
		new DeviceConfigDialog(this.owner.window.shell, this.owner.window.project).showAndWait();
		this.owner.window.tableViewer.refresh();
		this.owner.window.mapDevices();
	}
}
