package com.miredex.apps.cebomultilogger.plugins;

/**
 * Provides interface for a export control.
 */
public interface IExportControl {

	public boolean isTerminationRequested();

	public void setTask(String task);
	/**
	 * Called during IExportPlugin.export to report progress, alongside setTask for the current
	 * step.
	 */
	public void setProgress(double percent);

}
