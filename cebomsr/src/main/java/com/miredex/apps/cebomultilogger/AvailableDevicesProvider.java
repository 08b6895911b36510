package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.DevicePlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.ArrayContentProvider;

/**
 * Content provider for list of available devices
 */
class AvailableDevicesProvider extends ArrayContentProvider {

	final DeviceConfigDialog dialog;

	AvailableDevicesProvider(DeviceConfigDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Returns the virtual devices of the plugins and the connected devices
	 * 
	 * @param arg0
	 *            the store (DeviceConfigDialog)
	 * @return virtual and connected devices
	 */
	public Object[] getElements(Object arg0) {
		// The list is rebuilt on every call, so a viewer refresh picks up changes. Plugin devices
		// come first, then connected devices.
		ArrayList l = new ArrayList();
		Iterator i = PluginRegistry.INSTANCE.getDevicePlugins().iterator();
		while (i.hasNext()) {
			DevicePlugin store = (DevicePlugin) i.next();
			Iterator j = store.listDevices().iterator();
			while (j.hasNext()) {
				l.add(j.next());
			}
		}
		// The input must be the DeviceConfigDialog; bindListeners passes the dialog itself.
		l.addAll(((DeviceConfigDialog) arg0).connectedDevices);
		return l.toArray();
	}
}
