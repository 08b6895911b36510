package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Project;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfigureDeviceListener extends SelectionAdapter {

	final DeviceConfigDialog dialog;

	ConfigureDeviceListener(DeviceConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		Project s = (Project) ((IStructuredSelection) dialog.selectedViewer
				.getSelection()).getFirstElement();
		if (s.configure(dialog.shell)) {
			dialog.devices.onChange("Device configuration changed");
			dialog.selectedViewer.refresh();
		}
	}
}
