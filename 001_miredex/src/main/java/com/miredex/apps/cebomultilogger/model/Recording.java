package com.miredex.apps.cebomultilogger.model;

import com.miredex.apps.cebomultilogger.RecordReader;

import java.util.List;

public interface Recording {

	List getChannels();

	List getSampleBuffers();

	RecordReader getSampleBuffer(int i);

	String getTitle();

	long getStartTime();

	long getDuration();

}
