/*
 * Data source base that defaults to the medium-precision analog format and finds a range by a
 * linear scan of getRanges, returning the first with a matching id or null.
 */
package com.miredex.apps.cebomultilogger.model;

import com.miredex.apps.cebomultilogger.formats.MediumPrecisionAnalogFormat;

public abstract class AbstractDataSource extends AbstractChannel implements DataSource {
	public AbstractDataSource() {
		super(new MediumPrecisionAnalogFormat());
	}

	public ChannelInfo findRange(int id) {
		for (Object item : getRanges()) {
			ChannelInfo range = (ChannelInfo) item;
			if (range.getId() == id)
				return range;
		}
		return null;
	}
}
