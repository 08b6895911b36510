package com.miredex.apps.cebomultilogger;

/**
 * Receives what the recording threads report: errors and the amount of recorded data.
 */
public interface ICaptureReporter {

	/**
	 * @param t Error that stopped a recording thread
	 */
	void setError(Throwable t);

	/**
	 * @param bytes Bytes written to the recording folder
	 */
	void addRecordAmount(long bytes);

}
