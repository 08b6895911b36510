/*
 * Lets a device's record loop see when its CaptureThread has been asked to stop. isValid turns
 * true once stop sets the volatile flag.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Validatable;

class CaptureStopCondition implements Validatable {

	final CaptureThread captureThread;

	CaptureStopCondition(CaptureThread captureThread) {
		this.captureThread = captureThread;
	}

	@Override
	public boolean isValid() {
		return this.captureThread.stopRequested;
	}
}
