/*
 * Exposes one digital port of a CeboMsrDevice, identified by index, as a byte source whose value
 * comes from the device's readDigitalPort.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.formatting.DecFormat;
import com.miredex.apps.cebomultilogger.plugins.AbstractSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDigitalSource;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.io.IOException;

public class CeboMsrDigitalPort extends AbstractSource implements IDigitalSource {

	private final int _id;

	private final CeboMsrDevice _device;

	@Override
	public String getTypeName() {
		return "DP-" + _id;
	}

	@Override
	public Sample.Type getSampleType() {
		return Sample.Type.BYTE;
	}

	@Override
	public String getUnit() {
		return "";
	}

	@Override
	public Sample getCurrentValue() throws IOException {
		// The 0..255 port value is narrowed to a signed byte, so 200 becomes -56 in the Sample.
		return new Sample((byte) (_device.readDigitalPort(_id) & 0xff), "");
	}

	@Override
	public IDevice getDevice() {
		return _device;
	}

	int getIndex() {
		return _id;
	}

	CeboMsrDigitalPort(final int id, final CeboMsrDevice device) {
		super(new DecFormat());
		this._id = id;
		this._device = device;
	}

}
