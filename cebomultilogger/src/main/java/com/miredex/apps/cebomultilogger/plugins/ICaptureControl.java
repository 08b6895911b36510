package com.miredex.apps.cebomultilogger.plugins;

/**
 * Provides interface for capture control. Capture operations may control
 * the executing thread over this interface.
 */
public interface ICaptureControl {

	/**
	 * Check if termination of the operation has been requested.
	 * 
	 * @return Indicate if the operation must be terminated
	 */
	public boolean isTerminationRequested();

}
