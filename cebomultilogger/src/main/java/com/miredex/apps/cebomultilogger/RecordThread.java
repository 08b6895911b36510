/*
 * Runs the capture for one device on its own thread, which the constructor starts. run creates the
 * device's write cache and hands the device its sources, a capture control and that writer. The
 * device asks the control whether to stop, and terminate sets that flag, waits for the thread to
 * end and then terminates the writer. Any error thrown in run is passed to the reporter.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.ICaptureControl;
import com.miredex.apps.cebomultilogger.plugins.IDataWriter;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.ISource;

import java.util.List;

/**
 * Controls recording thread of a device. Provides a capture control to the
 * device to enable controlled termination.
 */
public class RecordThread implements Runnable {
	private final ICaptureReporter _reporter;
	private final String _outputPath;
	private final int _devId;
	private final IDevice _device;
	/**
	 * Set on the capture thread and read by isDone and terminate on other threads, so it is
	 * volatile.
	 */
	private volatile IDataWriter _writer = null;
	private final List<ISource> _sources;
	private final long _startTime;
	private final long _duration;

	private Thread _thread = null;
	/**
	 * Read through the capture control by the device on the capture thread.
	 */
	private volatile boolean _terminate = false;

	public RecordThread(ICaptureReporter reporter, String outputPath, int devId, IDevice device, List<ISource> sources, long startTime, long duration) {
		this._reporter = reporter;
		this._outputPath = outputPath;
		this._devId = devId;
		this._device = device;
		this._sources = sources;
		this._startTime = startTime;
		this._duration = duration;
		// The thread starts as soon as the object is built, so recording begins inside the
		// constructor.
		_thread = new Thread(this, "Capture: " + _device.getName());
		_thread.start();
	}

	public void terminate() {
		_terminate = true;
		try {
			// Blocks until device.record returns, which only happens if the device checks the
			// control or ends on its own.
			_thread.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		if (null != _writer) {
			_writer.terminate();
			_writer = null;
		}
	}

	@Override
	public void run() {
		try {
			// The writer is created on the capture thread, so isDone reports false until this line
			// has run; its size limit comes from maxFramesFor for the configured duration.
			_writer = new WriteCache(_reporter, _device.getName(), _outputPath, _devId, 1000, 64 * 1024, 1 * 1024 * 1024, _device.maxFramesFor(_duration));
			_device.record(_sources, new ICaptureControl() {
				@Override
				public boolean isTerminationRequested() {
					return _terminate;
				}
			}, _writer, _startTime);
		} catch (Throwable t) {
			// Report the error to the recorder.
			_reporter.setError(t);
		}
	}

	public boolean isDone() {
		// A local copy is read because terminate may set the field to null at the same time.
		IDataWriter writer = _writer;
		if (null != writer) return writer.isDone();
		return false;
	}
}
