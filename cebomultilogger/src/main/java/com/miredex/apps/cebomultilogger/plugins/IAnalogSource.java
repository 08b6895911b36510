/*
 * Declares an analog source that reads its current sample and selects one of its ranges, each
 * findable by id.
 */
package com.miredex.apps.cebomultilogger.plugins;

import java.io.IOException;
import java.util.List;

/**
 * Interface for analog source implementors.
 */
public interface IAnalogSource extends ISource {

	public Sample getCurrentValue() throws IOException;

	public List<IRange> getRanges();
	public void setRange(IRange range);
	public IRange getRange();

	public IRange getRangeById(int id);

}
