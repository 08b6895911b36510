package com.miredex.apps.cebomultilogger.plugins;

import java.io.IOException;
import java.util.List;

/**
 * Interface for device class implementors.
 */
public interface IDeviceClass {

	/**
	 * Get plugin resource name of this {@link IDeviceClass}. This value
	 * is only suggested for the first implementation, if multiple implementations
	 * exist for the same device type customized file names could be used.
	 * 
	 * @return Plugin resource name
	 */
	public String getPluginName();

	/**
	 * Get list of supported devices by this {@link IDeviceClass}.
	 * @return List of supported devices
	 */
	public List<IDevice> getSupportedDevices();

	/**
	 * Create instance of given device name (and type). Instances are obtained by this
	 * call.
	 * 
	 * @param typeName Type name of device
	 * @param serialNumber Serial number of device
	 * @return Referred device or null if not available
	 */
	public IDevice createInstanceOf(String typeName, String serialNumber);

	/**
	 * Check if instance is a compatible device to current {@link IDeviceClass} instance.
	 * @param instance Instance to check
	 * @return true if instance is a compatible device
	 */
	public boolean isCompatibleDevice(IDevice instance);

	/**
	 * Enumerate available devices for this {@link IDeviceClass}.
	 * 
	 * @return Enumerated instances
	 * @throws IOException Enumeration failed
	 */
	public List<IDevice> enumerateDevices() throws IOException;

	/**
	 * Map to enumerated instances, device instance must be reachable to the system
	 * to be mapped.
	 * 
	 * @param instances Instances to map
	 * @throws IOException Mapping failed
	 */
	public void mapInstances(List<IDevice> instances) throws IOException;

	/**
	 * UnMap from all given instances. Device must not be reachable to be successfully
	 * unmapped. If this is not the case it is a error during unmapping.
	 * 
	 * @param instances Instances to unmap
	 * @throws IOException Unmapping failed
	 */
	public void unmapInstances(List<IDevice> instances) throws IOException;

}
