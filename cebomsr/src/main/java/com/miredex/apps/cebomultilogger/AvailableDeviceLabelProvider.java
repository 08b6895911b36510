/*
 * Supplies the text for the two columns of the available-devices table. Column 0 shows the display
 * name, with " (virtual)" appended when the serial is "*", and column 1 shows the serial; any
 * other column index gets no text.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;

class AvailableDeviceLabelProvider extends CellLabelProvider {
	final DeviceConfigDialog owner;
	
	AvailableDeviceLabelProvider(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void update(ViewerCell cell) {
		int column = cell.getColumnIndex();
		Device p = (Device) cell.getElement();
		switch (column) {
		case 0:
			if(p.getSerial().equals("*"))
				cell.setText(p.getDisplayName()+" (virtual)");
			else cell.setText(p.getDisplayName());
			break;
		case 1:
			cell.setText(p.getSerial());
			break;
		}
	}
}
