/*
 * Takes each frame's samples, with or without a timestamp, and can be terminated or asked whether
 * it is done.
 */
package com.miredex.apps.cebomultilogger.plugins;

import java.util.List;

/**
 * Receives recorded sample sets.
 */
public interface IDataWriter {

	public void terminate();

	public void writeSet(long currentFrame, List<Sample> samples);

	public void writeSet(long currentFrame, long timeStamp, List<Sample> samples);

	public boolean isDone();

}
