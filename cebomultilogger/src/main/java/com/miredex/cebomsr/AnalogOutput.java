package com.miredex.cebomsr;

import com.miredex.utils.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Representation of the analog outputs. see {@link Output}
 * 
 */
public final class AnalogOutput implements Output {

	// *****************************************************************************
	// ******************************* Private Members *****************************
	// *****************************************************************************

	private final List<Range> _supportedRanges = new ArrayList<Range>();
	private final Device _device;
	private final int _interfaceId;
	private final int _index;
	private final String _name;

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

	AnalogOutput(Device device, int interfaceId, int index) throws IOException {
		_device = device;
		_interfaceId = interfaceId;
		_index = index;

		// Same enumeration as for analog inputs: stop at the invalid-range id and read the name
		// once at the end.
		int[] rangeId = new int[1];
		for (int i = 0;; i++) {
			Loader.checkError(SystemConnector.CeboMsrEnumerateRanges(_device.getHandle(), getInterfaceId(), i, rangeId));
			// This id marks the end of the range enumeration.
			if (rangeId[0] == SystemConnector.CeboMsrRangeInvalid) {
				byte[] tmp = new byte[SystemConnector.MaxIdentLength];
				Loader.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), interfaceId, tmp,
						SystemConnector.MaxIdentLength));
				_name = Utils.convertByteArrayToString(tmp);

				return;
			}

			float[] minValue = new float[1];
			float[] maxValue = new float[1];
			Loader.checkError(SystemConnector.CeboMsrGetRangeMinMax(device.getHandle(), getInterfaceId(), rangeId[0],
					minValue, maxValue));

			// Outputs have no inter channel delay, so 0 is stored for every range.
			_supportedRanges.add(new Range(rangeId[0], minValue[0], maxValue[0], 0));
		}
	}

	// *****************************************************************************
	// ******************************* Public Methods ******************************
	// *****************************************************************************

	/**
	 * Devices can support different voltage ranges, depending on the specific Output.
	 * 
	 * @return Supported Ranges
	 */
	public List<Range> getSupportedRanges() {
		// Read-only view. The range methods use only the first entry, so at least one range is
		// expected.
		return Collections.unmodifiableList(_supportedRanges);
	}

	/**
	 * Set parameters for the analog output.
	 * 
	 * @param range
	 *            Range
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public void setParameters(Range range) throws IOException {
		// Output range cannot be set, there is only one range.
	}

	/**
	 * Get configured range
	 * 
	 * @return Range
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public Range getRange() throws IOException {
		// see above, there is only one range!
		return _supportedRanges.get(0);
	}

	/**
	 * Write voltage to the analog output
	 * 
	 * @param voltage
	 *            Output value of analog output.
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public void write(float voltage) throws IOException {
		// The voltage is passed as given; no check against the range is made here.
		Loader.checkError(SystemConnector.CeboMsrWriteAnalogOutput(_device.getHandle(), getInterfaceId(), voltage));
	}

	/**
	 * Get name of the analog output.
	 * 
	 * @return name
	 */
	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		// The text depends only on the index, not on the device name.
		return "AnalogOutput" + _index;
	}
}
