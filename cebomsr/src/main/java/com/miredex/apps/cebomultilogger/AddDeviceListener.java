/*
 * Adds the first device selected in the dialog's available list to its project. A real device is
 * refused with an error when its serial already occurs in the project. A virtual one, marked by
 * serial "*", is copied instead, so the listed entry itself is never placed in the project.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddDeviceListener extends SelectionAdapter {
	final DeviceConfigDialog owner;
	
	AddDeviceListener(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		IStructuredSelection selection = (IStructuredSelection) owner.availableViewer.getSelection();
		Device device=(Device) selection.getFirstElement();
		if(!device.getSerial().equals("*")) {
			for(Device addedDevice:owner.project.getDevices())
				if(addedDevice.getSerial().equals(device.getSerial())){
					Utils.showError(owner.shell, "Device already in use !");			
					return;
				}
		} else {
			// virtual devices may be added several times, each as its own copy
			device=device.duplicate();
		}
		// Naming happens after the copy, so only the project's entry gets the generated name.
		device.setName(owner.nextDeviceName());
		owner.project.addDevice(device);
		owner.selectedViewer.refresh();
		
		owner.updateButtonStates();
	}
}
