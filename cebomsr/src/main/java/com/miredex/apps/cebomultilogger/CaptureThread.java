/*
 * Runs one device's recording on its own thread, which the constructor starts. run creates a
 * CaptureWriter and hands it to the device's record call, together with a stop condition tied to
 * stopRequested. Any throwable is passed to the session. stop sets the flag, waits for the thread,
 * then flushes the writer.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.DataWriter;
import com.miredex.apps.cebomultilogger.model.Device;

import java.util.List;

public class CaptureThread implements Runnable {

	private final ProgressCallback session;
	private final String basePath;
	private final int index;
	private final Device device;
	private DataWriter writer = null;
	private final List sources;
	private final long startTime;
	private Thread thread = null;

	/*
	 * Stop request flag.
	 */
	volatile boolean stopRequested = false;

	public CaptureThread(ProgressCallback session, String basePath, int index, Device device, List sources,
						 long startTime) {
		this.session = session;
		this.basePath = basePath;
		this.index = index;
		this.device = device;
		this.sources = sources;
		this.startTime = startTime;

		this.thread = new Thread(this, "Capture: " + this.device.getName());
		this.thread.start();
	}

	/*
	 * Stops the capture in progress.
	 */
	public void stop() {
		// shoot flag
		stopRequested = true;

		// wait for the capture thread to finish
		try {
			this.thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// stop data writer
		if (this.writer != null) {
			// Flushing only after the join means record has returned before the writer's last
			// buffer is queued and its flush thread is joined.
			this.writer.flush();
			this.writer = null;
		}
	}

	@Override
	public void run() {
		try {
			writer = new CaptureWriter(session, device.getName(), basePath, index, 1000, 65536, 1048576L);
			device.record(sources, new CaptureStopCondition(this), writer, startTime);
		} catch (Throwable t) {
			session.onError(t);
		}
	}

}
