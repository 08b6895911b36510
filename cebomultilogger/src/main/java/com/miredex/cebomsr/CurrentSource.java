/*
 * Wraps a device's current source. The constructor fetches the peripheral name once through the
 * native connector and stores it, while getReferenceCurrent queries the device on every call using
 * the device handle and interface id. Native status codes are checked with Loader.checkError
 * before the one-element output array is read.
 */
package com.miredex.cebomsr;

import com.miredex.utils.Loader;

import java.io.IOException;

/**
 * Representation of the current source.
 * 
 */
public final class CurrentSource {

	// *****************************************************************************
	// ******************************* Private Members *****************************
	// *****************************************************************************

	private final Device _device;
	private final int _interfaceId;
	private final String _name;

	// *****************************************************************************
	// ********************************* Properties ********************************
	// *****************************************************************************

	int getInterfaceId() {
		return _interfaceId;
	}

	// *****************************************************************************
	// ********************************* Constructor *******************************
	// *****************************************************************************

	CurrentSource(Device device, int interfaceId, int index) throws IOException {
		_device = device;
		_interfaceId = interfaceId;

		// The name buffer and the length passed with it are both MaxIdentLength, so the native
		// call is told the real size of the array.
		byte[] tmp = new byte[SystemConnector.MaxIdentLength];
		Loader.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), interfaceId, tmp,
				SystemConnector.MaxIdentLength));
		_name = Utils.convertByteArrayToString(tmp);
	}

	// *****************************************************************************
	// ******************************* Public Methods ******************************
	// *****************************************************************************

	/**
	 * Get the reference current of the current source.
	 * 
	 * @return reference current
	 * 
	 * @throws IOException
	 */
	public float getReferenceCurrent() throws IOException {
		// The value is not cached: each call reads it from the device, so any call can throw
		// IOException.
		float[] current = new float[1];
		Loader.checkError(SystemConnector.CeboMsrGetReferenceCurrent(_device.getHandle(), getInterfaceId(), current));
		return current[0];
	}

	/**
	 * Get name of the current source.
	 * 
	 * @return name
	 */
	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		// Built from the stored peripheral name, so a name "X" prints as "CurrentSource: X".
		return "CurrentSource: " + _name;
	}
}
