package com.miredex.apps.cebomultilogger.plugins;

import com.miredex.apps.cebomultilogger.formatting.BaseAnalogFormat;

/**
 * Baseline implementation for all {@link IAnalogSource} implementors.
 */
public abstract class AbstractAnalogSource extends AbstractSource implements IAnalogSource {

	/**
	 * Initialize with MediumPrecisionAnalogFormat 
	 */
	public AbstractAnalogSource() {
		super(new BaseAnalogFormat.MediumPrecisionAnalogFormat());
	}

	/**
	 * Initialize
	 * @param defaultFormatting Default formatting instance
	 */
	public AbstractAnalogSource(IFormatting defaultFormatting) {
		super(defaultFormatting);
	}

	/* (non-Javadoc)
	 * @see com.miredex.apps.cebomultilogger.plugins.IAnalogSource#getRangeById(int)
	 */
	@Override
	public IRange getRangeById(int id) {
		// Scans getRanges() in order and returns the first range with a matching id, so a later
		// range with a duplicate id is never found. Returns null when no id matches.
		for (IRange rng : getRanges())
			if (rng.getId()==id)
				return rng;
		return null;
	}
}
