/*
 * Channel whose current value can be read as a measurement, which may fail with an IOException.
 */
package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;

public interface ValueChannel extends Channel {

	Measurement readValue() throws IOException;

}
