package com.miredex.apps.cebomultilogger.plugins;

import java.io.IOException;

/**
 * Interface for digital source implementors. A digital source returns a
 * sample of integer with implementor specific range. It could be on/off,
 * voltage level status or other.
 */
public interface IDigitalSource extends ISource {

	/**
	 * Reading the current value from the device may fail with IOException.
	 */
	public Sample getCurrentValue() throws IOException;

}
