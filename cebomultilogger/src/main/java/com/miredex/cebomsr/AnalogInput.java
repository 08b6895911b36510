package com.miredex.cebomsr;

import com.miredex.utils.Loader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Representation of the analog inputs (single-ended or differential). see {@link Input}
 */
public final class AnalogInput implements Input {

	enum Style {
		SingleEnded,
		Differential
	}

	// *****************************************************************************
	// ******************************* Private Members *****************************
	// *****************************************************************************

	private final List<Range> _supportedRanges = new ArrayList<Range>();
	private final Device _device;
	private final int _interfaceId;
	private final Style _style;
	private final int _index;
	private final int _minInterChannelDelay;
	private final String _name;

	// *****************************************************************************
	// ********************************* Properties ********************************
	// *****************************************************************************

	int getInterfaceId() {
		return _interfaceId;
	}

	Style getStyle() {
		return _style;
	}

	int getIndex() {
		return _index;
	}

	// *****************************************************************************
	// ********************************* Constructor *******************************
	// *****************************************************************************

	AnalogInput(Device device, int interfaceId, Style style, int index) throws IOException {
		_device = device;
		_interfaceId = interfaceId;
		_style = style;
		_index = index;

		// Ranges are enumerated by index until the device returns the invalid-range id, and they
		// are stored in that order. The loop ends only through that branch or a throwing call.
		int[] rangeId = new int[1];
		for (int i = 0;; i++) {
			Loader.checkError(SystemConnector.CeboMsrEnumerateRanges(_device.getHandle(), getInterfaceId(), i, rangeId));
			// This id marks the end of the range enumeration.
			if (rangeId[0] == SystemConnector.CeboMsrRangeInvalid) {
				// The final fields are assigned here because this branch is the constructor's only
				// normal exit.
				int[] minDelay = new int[1];
				Loader.checkError(SystemConnector.CeboMsrGetMinAnalogInputInterChannelDelay(_device.getHandle(),
						getInterfaceId(), minDelay));
				_minInterChannelDelay = minDelay[0];

				byte[] tmp = new byte[SystemConnector.MaxIdentLength];
				Loader.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), interfaceId, tmp,
						SystemConnector.MaxIdentLength));
				_name = Utils.convertByteArrayToString(tmp);

				return;
			}

			float[] minValue = new float[1];
			float[] maxValue = new float[1];
			int[] interChannelDelay = new int[1];
			Loader.checkError(SystemConnector.CeboMsrGetRangeMinMax(device.getHandle(), getInterfaceId(), rangeId[0],
					minValue, maxValue));
			Loader.checkError(SystemConnector.CeboMsrGetDefaultAnalogInputInterChannelDelay(_device.getHandle(),
					getInterfaceId(), rangeId[0], interChannelDelay));

			// Each range keeps the default inter channel delay the device reported for it at
			// construction.
			_supportedRanges.add(new Range(rangeId[0], minValue[0], maxValue[0], interChannelDelay[0]));
		}
	}

	// *****************************************************************************
	// ******************************* Public Methods ******************************
	// *****************************************************************************

	/**
	 * Devices can support different voltage ranges, depending on the specific Input.
	 * 
	 * @return Supported Ranges
	 */
	public List<Range> getSupportedRanges() {
		// Callers get a read-only view; the list is fixed after construction.
		return Collections.unmodifiableList(_supportedRanges);
	}

	/**
	 * Gets the default inter channel delay for this range.
	 * 
	 * @param range
	 *            Range
	 * @return default inter channel delay
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public int getDefaultInterChannelDelay(Range range) throws IOException {
		// Returns the value captured when the range was enumerated; the device is not queried
		// again.
		return range.getDefaultInterChannelDelay();
	}

	/**
	 * Just get the min interchannel delay.
	 * 
	 * @return min interchannel delay
	 */
	public int getMinInterChannelDelay() {
		return _minInterChannelDelay;
	}

	/**
	 * Set parameters for the analog input.
	 * 
	 * @param range
	 *            Range
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public void setParameters(Range range) throws IOException {
		int[] appliedDelay = new int[1];
		// Passes -1 as the delay and discards the applied delay the device reports.
		Loader.checkError(SystemConnector.CeboMsrSetAnalogInputParameters(_device.getHandle(), getInterfaceId(), range.getInterfaceId(),
				-1, appliedDelay));
	}

	/**
	 * Set parameters for the analog input.
	 * 
	 * @param range
	 *            Range
	 * @param interChannelDelay
	 *            inter channel delay
	 * @return applied delay
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public int setParameters(Range range, int interChannelDelay) throws IOException {
		int[] appliedDelay = new int[1];
		Loader.checkError(SystemConnector.CeboMsrSetAnalogInputParameters(_device.getHandle(), getInterfaceId(), range.getInterfaceId(),
				interChannelDelay, appliedDelay));
		// The device reports the delay it actually applied, which is returned instead of the
		// requested one.
		return appliedDelay[0];
	}

	/**
	 * Get configured range
	 * 
	 * @return Range
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public Range getRange() throws IOException {
		int rangeId[] = new int[1];
		int interChannelDelay[] = new int[1];
		Loader.checkError(SystemConnector.CeboMsrGetAnalogInputParameters(_device.getHandle(), getInterfaceId(), rangeId, interChannelDelay));
		// The device's current range id is matched against the ranges enumerated at construction.
		// An id not among them throws IllegalStateException.
		for (Range range : _supportedRanges) {
			if (range.getInterfaceId() == rangeId[0])
				return range;
		}
		throw new IllegalStateException("Invalid range, internal error.");
	}

	/**
	 * @return interchannel delay.
	 * @throws IOException
	 *             Is thrown on error.
	 */
	public int getInterChannelDelay() throws IOException {
		int rangeId[] = new int[1];
		int interChannelDelay[] = new int[1];
		Loader.checkError(SystemConnector.CeboMsrGetAnalogInputParameters(_device.getHandle(), getInterfaceId(), rangeId, interChannelDelay));
		return interChannelDelay[0];

	}

	/**
	 * Read Value from Analog Inputs
	 * 
	 * @return value
	 * @throws IOException
	 */
	public float read() throws IOException {
		float[] value = new float[1];
		Loader.checkError(SystemConnector.CeboMsrReadAnalogInput(_device.getHandle(), getInterfaceId(), value));
		return value[0];
	}

	/**
	 * Get name of the analog input.
	 * 
	 * @return name
	 */
	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		// The text depends only on style and index, never on the device name.
		return (Style.Differential == _style) ? "Differential" + _index : "SingleEnded" + _index;
	}
}
