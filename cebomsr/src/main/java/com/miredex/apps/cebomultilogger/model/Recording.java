/*
 * View of a recording: its devices and sources, a reader by index, a comment, the start time and
 * the duration.
 */
package com.miredex.apps.cebomultilogger.model;

import com.miredex.apps.cebomultilogger.RecordReader;

import java.util.List;

public interface Recording {

	List getDevices();

	List getSources();

	RecordReader getReader(int i);

	String getComment();

	long getStartTime();

	long getDuration();

}
