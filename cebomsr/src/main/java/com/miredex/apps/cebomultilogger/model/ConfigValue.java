/*
 * Progress sink for long jobs: takes task text and progress, and reports whether stopping was
 * requested.
 */
package com.miredex.apps.cebomultilogger.model;

public interface ConfigValue {

	boolean isTerminationRequested();

	void setTask(String task);

	void setProgress(double progress);

}
