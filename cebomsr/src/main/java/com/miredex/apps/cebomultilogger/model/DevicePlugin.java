/*
 * Plugin contract for a device family: lists, loads and creates devices, checks compatibility, and
 * maps or unmaps device lists.
 */
package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;
import java.util.List;

public interface DevicePlugin {

	List listDevices();

	void mapDevices(List devices) throws IOException;

	Device createDevice(String type, String serial);

	boolean isCompatible(Device device);

	List loadDevices() throws IOException;

	void unmapDevices(List devices) throws IOException;
	
}
