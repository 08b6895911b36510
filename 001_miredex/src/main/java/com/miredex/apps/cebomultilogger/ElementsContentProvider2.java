package com.miredex.apps.cebomultilogger;

import org.eclipse.jface.viewers.ArrayContentProvider;

class ElementsContentProvider2 extends ArrayContentProvider {	
	final DeviceConfigDialog owner;
	
	ElementsContentProvider2(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public Object[] getElements(Object inputElement) {
		return ((Project)inputElement).getDevices().toArray();
	}
}
