package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;
import java.util.List;

public interface ProjectStore {

	List listDevices();

	void mapDevices(List devices) throws IOException;

	Project createDevice(String type, String serial);

	boolean isCompatible(Project device);

	List loadDevices() throws IOException;

	void unmapDevices(List devices) throws IOException;
	
}
