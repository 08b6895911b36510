package com.miredex.apps.cebomultilogger.model;

import java.util.List;

public interface DataWriter {

	void flush();

	void writeHeader(List channels);

	void writeSample(long timestamp, List values);
}
