/*
 * Channel read as measurements, with selectable ranges that can be looked up by id.
 */
package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;
import java.util.List;

public interface DataSource extends Channel {

	Measurement readMeasurement() throws IOException;

	List getRanges();

	void setRange(ChannelInfo range);

	ChannelInfo getRange();

	ChannelInfo findRange(int id);
}
