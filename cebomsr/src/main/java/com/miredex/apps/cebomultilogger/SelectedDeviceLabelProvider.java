/*
 * Supplies the cell text for the four columns of the project-devices table: name, display name,
 * serial and frequency. The serial column also acts as a presence check against the dialog's
 * connectedDevices list, which the refresh task keeps current.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.NumberFormatter;

import org.eclipse.wb.swt.SWTResourceManager;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;

class SelectedDeviceLabelProvider extends CellLabelProvider {
	final DeviceConfigDialog owner;
	
	SelectedDeviceLabelProvider(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void update(ViewerCell cell) {
		int column = cell.getColumnIndex();
		Device d = (Device) cell.getElement();
		switch (column) {
		case 0:
			cell.setText(d.getName());
			break;
		case 1:
			cell.setText(d.getDisplayName());
			break;
		case 2:
			// serials of devices that are neither virtual nor currently present are shown in red
			boolean found=false;
			// Virtual devices count as present whatever is connected.
			if(d.getSerial().equals("*"))
				found=true;
			
			for(Device fd:owner.connectedDevices){
				if(fd.getSerial().equals(d.getSerial())){
					found=true;
					break;
				}
			}
			
			// The normal colour must be set again in the else branch, because a cell that was red
			// has to turn back once its device is connected.
			if(!found) 
				cell.setForeground(SWTResourceManager.getColor(255, 0, 0));
			else cell.setForeground(owner.shell.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
			cell.setText(d.getSerial());
			break;
		case 3:
			// A negative frequency means "External"; any other value is formatted with the unit
			// Hz.
			if(d.getFrequency()<0.0)
				cell.setText("External");
			else cell.setText(NumberFormatter.UI.formatWithUnit(d.getFrequency(),"Hz"));
			break;
		}
	}
}
