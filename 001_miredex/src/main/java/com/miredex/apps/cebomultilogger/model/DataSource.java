package com.miredex.apps.cebomultilogger.model;

import java.io.IOException;
import java.util.List;

public interface DataSource extends Channel {

	Measurement readMeasurement() throws IOException;

	List getChannels();

	void addChannel(ChannelInfo channel);

	ChannelInfo getSelectedChannel();

	ChannelInfo findChannel(int id);
}
