/*
 * Asks every device plugin for the devices currently present. When the set of serials differs from
 * the dialog's connectedDevices list, it replaces that list and refreshes both tables. It
 * reschedules itself on the display timer every 250 ms while the dialog's shell exists, so it must
 * run on the UI thread.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.DevicePlugin;

import java.io.IOException;
import java.util.ArrayList;

class DeviceRefreshTask implements Runnable {
	final DeviceConfigDialog owner;
	
	DeviceRefreshTask(DeviceConfigDialog owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		ArrayList<Device> newlist = new ArrayList<Device>();
		for(DevicePlugin plugin:PluginRegistry.INSTANCE.getDevicePlugins()){
			try {
				newlist.addAll(plugin.loadDevices());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		boolean changed=false;
				
		// Equal sizes, with every new serial also found in the old list, count as unchanged. For
		// example, old {A,B} and new {A,C}: C is not found, so the list is replaced.
		if(newlist.size()==owner.connectedDevices.size()){
			for(Device dev:newlist){
				boolean found=false;
				for(Device connected:owner.connectedDevices){
					if(dev.getSerial().equals(connected.getSerial())){
						found=true;
						break;
					}							
				}
				
				if(!found){
					changed=true;
					break;
				}
			}
		} else {
			changed=true;
		}				
		
		if(changed){
			owner.connectedDevices.clear();
			owner.connectedDevices.addAll(newlist);
			
			if (!owner.availableTable.isDisposed())
				owner.availableViewer.refresh();
			if (!owner.selectedTable.isDisposed())
				owner.selectedViewer.refresh();
		}
		
		// poll again as long as the dialog is open
		if(!owner.shell.isDisposed())
			owner.shell.getDisplay().timerExec(250, this);
	}
}
