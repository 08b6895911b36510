package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.hobb1t.xml2.XElement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * This class controls the capture of the selected sources from all devices. It
 * also provides the recording progress and collects errors reported by the
 * single recording threads.
 */
public class Recorder implements ICaptureReporter {

	private final String _outputPath;
	private final XElement _data = new XElement("data");
	private final long _start;
	private final long _end;
	private final ArrayList<RecordThread> _threads = new ArrayList<RecordThread>();
	private Throwable _error = null;
	private long _bytesRecorded = 0;

	/**
	 * Only the most recent error is kept; a later error replaces an earlier one.
	 */
	@Override
	public void setError(Throwable t) {
		synchronized (this) {
			_error = t;
		}
	}

	@Override
	public void addRecordAmount(long bytes) {
		synchronized (this) {
			_bytesRecorded += bytes;
		}
	}

	/**
	 * Failures here are stored rather than thrown, so callers must check hasError. An early return
	 * leaves no threads, and isDone then reports true.
	 */
	public Recorder(Project project, String outputPath, long start) {
		this._outputPath = outputPath;
		this._start = start;
		this._end = this._start + project.getDuration();
		// Create folder (if not exists).
		File f = new File(outputPath);
		if (!f.exists())
			if (!f.mkdirs()) {
				_error = new IOException("Can't create output directories.");
				return;
			}
		// Store project data alongside.
		try {
			project.saveTo(FilenameUtils.concat(f.getAbsolutePath(), "project.cmlpd"));
		} catch (IOException ex) {
			// Store error.
			_error = ex;
			return;
		}
		// Create threads.
		int id = 0;
		for (IDevice d : project.getDevices()) {
			List<ISource> sources = project.getSourcesOfDevice(d);
			// The id still advances for devices with no sources, so each id matches the device's
			// position in the project's device list.
			if (sources.isEmpty()) { id++; continue; }
			RecordThread t = new RecordThread(this, f.getAbsolutePath(), id, d, sources, start, project.getDuration());
			_threads.add(t);
			id++;
		}
	}

	/**
	 * Records the start and the real elapsed time, stops every thread (each one joins and flushes
	 * its writer), and only then saves record.cmli.
	 */
	public void cancel() throws IOException {
		_data.setAttribute("start", _start);
		_data.setAttribute("duration", System.currentTimeMillis() - _start);
		for (RecordThread t : _threads)
			t.terminate();
		_data.save(FilenameUtils.concat(_outputPath, "record.cmli"));
	}

	/**
	 * @return True if all threads are done.
	 */
	public boolean isDone() {
		// With no threads this returns true straight away.
		for (RecordThread t : _threads)
			if (!t.isDone())
				return false;
		return true;
	}

	/**
	 * @return True if an error occurred.
	 */
	public boolean hasError() {
		synchronized (this) {
			return _error != null;
		}
	}

	public Throwable getError() {
		synchronized (this) {
			return _error;
		}
	}

	public long getBytesRecorded() {
		synchronized (this) {
			return _bytesRecorded;
		}
	}

	/**
	 * @return Returns recording progress.
	 */
	public double getProgress() {
		// Wall-clock fraction of the project duration. It passes 1.0 after the planned end: 12 s
		// into a 10 s project gives 1.2.
		long cur = System.currentTimeMillis() - _start;
		long total = _end - _start;
		return (double) cur / total;
	}
}
