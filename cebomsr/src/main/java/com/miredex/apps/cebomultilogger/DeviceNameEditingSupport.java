/*
 * Makes the name column of the project-devices table editable in place with a text cell editor.
 * Every device may be edited, but a new name is accepted only if no other project device uses it.
 * Otherwise an error is shown and the old name stays.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.utils.Utils;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TextCellEditor;

class DeviceNameEditingSupport extends EditingSupport {
	final DeviceConfigDialog owner;
	
	DeviceNameEditingSupport(DeviceConfigDialog owner, ColumnViewer viewer) {
		super(viewer);
		this.owner=owner;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return new TextCellEditor(owner.selectedTable);
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

	@Override
	protected Object getValue(Object element) {
		return ((Device)element).getName();
	}

	@Override
	protected void setValue(Object element, Object value) {
		Device p = (Device) element;
		String newName=(String)value;
		for(Device otherP:owner.project.getDevices()){
			// Skipping the edited device itself lets an unchanged name be confirmed without a
			// false clash.
			if(otherP==p)
				continue;
			if(newName.equals(otherP.getName())){
				Utils.showError(owner.shell, "Name already in use.");
				return;
			}
		}
		p.setName(newName);
		
		// Refreshes just this row; null properties make the viewer update all its labels.
		owner.selectedViewer.update(element, null);	
		return;
	}
}
