/*
 * Feeds the project-devices table from a Project input, giving the viewer its devices as an array
 * each time elements are requested.
 */
package com.miredex.apps.cebomultilogger;

import org.eclipse.jface.viewers.ArrayContentProvider;

class SelectedDevicesProvider extends ArrayContentProvider {	
	final DeviceConfigDialog owner;
	
	SelectedDevicesProvider(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		return ((Project)inputElement).getDevices().toArray();
	}
}
