/*
 * Opens the device's own configuration for the first selected project device; only when configure
 * reports a change is the project marked changed and the table refreshed.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigureDeviceListener extends SelectionAdapter {

	final DeviceConfigDialog dialog;

	ConfigureDeviceListener(DeviceConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		Device s = (Device) ((IStructuredSelection) dialog.selectedViewer
				.getSelection()).getFirstElement();
		if (s.configure(dialog.shell)) {
			dialog.project.onChange("Device configuration changed");
			dialog.selectedViewer.refresh();
		}
	}
}
