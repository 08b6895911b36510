package com.miredex.apps.cebomultilogger.model;

import com.miredex.apps.cebomultilogger.formats.MediumPrecisionAnalogFormat;

public abstract class AbstractDataSource extends AbstractChannel implements DataSource {
	public AbstractDataSource() {
		super(new MediumPrecisionAnalogFormat());
	}

	public ChannelInfo findChannel(int id) {
		for (Object item : getChannels()) {
			ChannelInfo channel = (ChannelInfo) item;
			if (channel.getId() == id)
				return channel;
		}
		return null;
	}
}
