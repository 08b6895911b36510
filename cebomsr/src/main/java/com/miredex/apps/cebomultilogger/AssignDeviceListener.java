/*
 * Gives the device selected in the project list the serial of the device selected in the available
 * list, binding that entry to other hardware. The serial is refused with an error if any project
 * device already carries it, the target entry included. Otherwise only the project list and the
 * button states are refreshed.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AssignDeviceListener extends SelectionAdapter {
	final DeviceConfigDialog owner;
	
	AssignDeviceListener(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		IStructuredSelection selection = (IStructuredSelection) owner.availableViewer.getSelection();
		Device availableDevice=(Device) selection.getFirstElement();
		selection = (IStructuredSelection) owner.selectedViewer.getSelection();
		Device assignedDevice=(Device) selection.getFirstElement();

		for(Device addedDevice:owner.project.getDevices())
			if(addedDevice.getSerial().equals(availableDevice.getSerial())){
				Utils.showError(owner.shell, "Device already in use by other instance !");			
				return;
			}
		assignedDevice.setSerial(availableDevice.getSerial());
		
		owner.selectedViewer.refresh();

		owner.updateButtonStates();
	}
}
