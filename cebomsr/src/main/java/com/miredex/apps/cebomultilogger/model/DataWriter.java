/*
 * Sink for recorded values, written plain or with a sample timestamp, plus flushing.
 */
package com.miredex.apps.cebomultilogger.model;

import java.util.List;

public interface DataWriter {

	void flush();

	void writeValues(List values);

	void writeSample(long timestamp, List values);
}
