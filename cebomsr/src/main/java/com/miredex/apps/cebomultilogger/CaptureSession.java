/*
 * Runs one timed capture. The constructor creates the output directory, writes the project file
 * into it, and starts one CaptureThread for each device that has sources. Those threads report
 * back through onError and onProgress, which update the shared fields under the session lock. The
 * UI polls hasError, getBytesWritten, getProgress and isFinished. stop must be called to end the
 * threads and to save the record with the start time and the actual duration, measured from the
 * start to the moment stop runs.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Device;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.hobb1t.xml2.XElement;
import org.apache.commons.io.FilenameUtils;

public class CaptureSession implements ProgressCallback {

	private final String path;
	private final XElement store = new XElement("data");
	private final long startTime;
	private final long endTime;
	private final ArrayList threads = new ArrayList();
	private Throwable error = null;
	private long bytesWritten = 0L;

	@Override
	public void onError(Throwable t) {
		synchronized (this) {
			this.error = t;
		}
	}

	@Override
	public void onProgress(long bytes) {
		synchronized (this) {
			this.bytesWritten += bytes;
		}
	}

	public CaptureSession(Project project, String path, long startTime) {
		this.path = path;
		this.startTime = startTime;
		this.endTime = this.startTime + project.getDuration();

		// create output paths
		File rootPath = new File(path);
		if (!rootPath.exists()) {
			if (!rootPath.mkdirs()) {
				this.error = new IOException("Can't create output directories.");
				// A failure here is only stored and no threads start; hasError reports it on the
				// next poll.
				return;
			}
		}

		// save project file
		try {
			project.writeTo(FilenameUtils.concat(rootPath.getAbsolutePath(), "project.cmlpd"));
		} catch (IOException e) {
			this.error = e;
			return;
		}

		/*
		 * For every device create separate acquisition thread.
		 */
		int index = 0;
		for (Device device : (List<Device>) project.getDevices()) {
			List sources = project.getSourcesOf(device);
			if (!sources.isEmpty()) {
				CaptureThread t = new CaptureThread(this, rootPath.getAbsolutePath(), index, device, sources, startTime);
				this.threads.add(t);
				// index counts only devices that received a thread, so devices without sources
				// leave no gap. For example, devices A (no sources), B and C get indexes 0 and 1.
				index += 1;
			}
		}
	}

	public void stop() {
		this.store.setAttribute("start", this.startTime);
		this.store.setAttribute("duration", System.currentTimeMillis() - this.startTime);

		for (CaptureThread t : (ArrayList<CaptureThread>) this.threads) {
			t.stop();
		}

		/*
		 * Write info.
		 */
		this.store.save(FilenameUtils.concat(this.path, "record.cmli"));
	}

	public boolean isFinished() {
		return (System.currentTimeMillis() >= this.endTime);
	}

	public boolean hasError() {
		synchronized (this) {
			return this.error != null;
		}
	}

	public Throwable getError() {
		synchronized (this) {
			return this.error;
		}
	}

	public long getBytesWritten() {
		synchronized (this) {
			return this.bytesWritten;
		}
	}

	public double getProgress() {
		return (double) (System.currentTimeMillis() - this.startTime) / (this.endTime - this.startTime);
	}
}
