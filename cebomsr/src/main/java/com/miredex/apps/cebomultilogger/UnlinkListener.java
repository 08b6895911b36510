/*
 * Unlinks the first selected project device by setting its serial to the wildcard "*", then
 * refreshes the table and button states, which disables Unlink for that row.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UnlinkListener extends SelectionAdapter {

	final DeviceConfigDialog dialog;

	UnlinkListener(DeviceConfigDialog dialog) {
		this.dialog = dialog;
	}

	public void widgetSelected(SelectionEvent e) {
		Device d = (Device) ((IStructuredSelection) dialog.selectedViewer
				.getSelection()).getFirstElement();
		d.setSerial("*");
		dialog.selectedViewer.refresh();
		dialog.updateButtonStates();
	}
}
