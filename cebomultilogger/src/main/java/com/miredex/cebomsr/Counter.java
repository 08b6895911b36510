/*
 * Wraps one counter peripheral of a device. The constructor reads the peripheral's name once
 * through the native connector, and every later method passes the device handle and this counter's
 * interface id to a SystemConnector call. Each call's status goes through Loader.checkError before
 * any one-element output array is read, so a value is returned only after that check comes back.
 * The CounterConfig enum maps edge modes to native ids in both directions for setConfig and
 * getConfig.
 */
package com.miredex.cebomsr;

import com.miredex.utils.Loader;

import java.io.IOException;

/**
 * Representation of the counter inputs.
 * 
 */
public final class Counter implements Input {

	// *****************************************************************************
	// ******************************* Private Members *****************************
	// *****************************************************************************

	private final Device _device;
	/**
	 * Passed with the device handle to every native call to select this peripheral.
	 */
	private final int _interfaceId;
	/**
	 * Read only by getIndex and toString; it is never sent to the native side.
	 */
	private final int _index;
	private final String _name;

	/**
	 * Each constant carries the native id for its edge mode: setConfig sends that id, and getById
	 * turns a returned id back into a constant.
	 */
	public enum CounterConfig {
		RisingEdge(SystemConnector.CeboMsrCounterConfigRisingEdge),
		FallingEdge(SystemConnector.CeboMsrCounterConfigFallingEdge),
		Alternating(SystemConnector.CeboMsrCounterConfigAlternating);

		private final int _counterConfigId;

		CounterConfig(int counterConfigId) {
			_counterConfigId = counterConfigId;
		}

		/**
		 * Case labels must be constant expressions, so the SystemConnector ids are compile-time
		 * constants. An id outside the three throws IllegalArgumentException with no message, and
		 * getConfig passes that on to its caller.
		 */
		static CounterConfig getById(int id) {
			switch (id) {
			case SystemConnector.CeboMsrCounterConfigRisingEdge:
				return RisingEdge;
			case SystemConnector.CeboMsrCounterConfigFallingEdge:
				return FallingEdge;
			case SystemConnector.CeboMsrCounterConfigAlternating:
				return Alternating;
			default:
				throw new IllegalArgumentException();
			}
		}
	}

	// *****************************************************************************
	// ********************************* Properties ********************************
	// *****************************************************************************

	int getInterfaceId() {
		return _interfaceId;
	}

	int getIndex() {
		return _index;
	}

	// *****************************************************************************
	// ********************************* Constructor *******************************
	// *****************************************************************************

	Counter(Device device, int interfaceId, int index) throws IOException {
		_device = device;
		_interfaceId = interfaceId;
		_index = index;

		// The buffer size and the length argument are both MaxIdentLength, so the native call is
		// told the real size of the array it fills.
		byte[] tmp = new byte[SystemConnector.MaxIdentLength];
		Loader.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), interfaceId, tmp,
				SystemConnector.MaxIdentLength));
		_name = Utils.convertByteArrayToString(tmp);
	}

	// *****************************************************************************
	// ******************************* Public Methods ******************************
	// *****************************************************************************

	/**
	 * Reset the counter.
	 * 
	 * @throws IOException
	 */
	public void reset() throws IOException {
		Loader.checkError(SystemConnector.CeboMsrResetCounter(_device.getHandle(), getInterfaceId()));
	}

	/**
	 * Enable/Disable the counter.
	 * 
	 * @param enable
	 *            Enable or disable the Counter.
	 * @throws IOException
	 */
	public void setEnabled(boolean enable) throws IOException {
		// The native flag is an int: true is sent as 1 and false as 0.
		Loader.checkError(SystemConnector.CeboMsrSetCounterEnable(_device.getHandle(), getInterfaceId(),
				(enable) ? 1 : 0));
	}

	/**
	 * Check if the counter is enabled.
	 * 
	 * @return if the counter is enabled
	 * @throws IOException
	 */
	public boolean isEnabled() throws IOException {
		int[] enabled = new int[1];
		Loader.checkError(SystemConnector.CeboMsrGetCounterEnable(_device.getHandle(), getInterfaceId(), enabled));
		// Any nonzero value counts as enabled, not just 1.
		return (enabled[0] != 0);
	}

	/**
	 * Set the counter configuration
	 * 
	 * @param counterConfig
	 * @throws IOException
	 */
	public void setConfig(CounterConfig counterConfig) throws IOException {
		Loader.checkError(SystemConnector.CeboMsrSetCounterConfig(_device.getHandle(), getInterfaceId(),
				counterConfig._counterConfigId));
	}

	/**
	 * Get the currently set counter configuration
	 * 
	 * @return counter configuration.
	 * @throws IOException
	 */
	public CounterConfig getConfig() throws IOException {
		int[] configId = new int[1];
		Loader.checkError(SystemConnector.CeboMsrGetCounterConfig(_device.getHandle(), getInterfaceId(), configId));
		return CounterConfig.getById(configId[0]);
	}

	/**
	 * @return Value of the counter
	 * 
	 * @throws IOException
	 */
	public long read() throws IOException {
		// The native call fills a one-element long array, so the count keeps the full long width.
		long[] count = new long[1];
		Loader.checkError(SystemConnector.CeboMsrReadCounter(_device.getHandle(), getInterfaceId(), count));
		return count[0];
	}

	/**
	 * Get name of the counter.
	 * 
	 * @return name
	 */
	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		// An index of 2 gives "Counter2".
		return "Counter" + _index;
	}

}
