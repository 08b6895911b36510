/*
 * Buffers one device's samples in memory and writes them to numbered data files from a background
 * flush thread that the constructor starts. Writers append under the object lock to a
 * DataOutputStream over a byte buffer. rotateBuffer swaps in a fresh buffer and queues the full
 * one in pendingBuffers, which has its own lock. The flush thread rotates once the interval
 * passes, drains the queue to disk and reports the sizes to the session. flush rotates once, sets
 * finished and joins the thread, which then does a last rotate and drain.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.DataWriter;
import com.miredex.apps.cebomultilogger.model.Measurement;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CaptureWriter implements DataWriter, Runnable {

	private final ProgressCallback session;
	private final String name;
	private final String outputPath;
	private final int deviceIndex;
	private final int flushIntervalMs;
	private final int bufferLimit;
	private final long fileSizeLimit;

	private volatile boolean finished = false;
	private Thread thread;

	private int fileIndex = 0;
	private long bytesInFile = 0L;
	private long lastFlushTime = System.currentTimeMillis();

	private ByteArrayOutputStream buffer = null;
	private DataOutputStream stream = null;
	private final ArrayList pendingBuffers = new ArrayList();

	private void resetBuffer() {
		this.buffer = new ByteArrayOutputStream();
		this.stream = new DataOutputStream(this.buffer);
	}

	private void rotateBuffer() {
		ByteArrayOutputStream tmp = null;
		// The swap holds the object lock, so no write can land in the old buffer after it has been
		// taken. Resetting lastFlushTime restarts the flush interval.
		synchronized (this) {
			tmp = this.buffer;
			try {
				tmp.close();
			} catch (IOException e) {}
			this.resetBuffer();
			this.lastFlushTime = System.currentTimeMillis();
		}
		synchronized (this.pendingBuffers) {
			this.pendingBuffers.add(tmp);
		}
	}

	private void flushPending() {
		// Copying and clearing the queue under its lock keeps the slow file writes outside the
		// lock, so writers that rotate meanwhile are not held up.
		ArrayList tmpBuffers = new ArrayList();
		synchronized (this.pendingBuffers) {
			tmpBuffers.addAll(this.pendingBuffers);
			this.pendingBuffers.clear();
		}

		if (!tmpBuffers.isEmpty()) {
			String fileName;
			for (ByteArrayOutputStream buf : (ArrayList<ByteArrayOutputStream>) tmpBuffers) {
				// append to file
				fileName = AppPaths.INSTANCE.formatDataFileName(this.outputPath, this.deviceIndex, this.fileIndex);
				try {
					FileUtils.writeByteArrayToFile(new File(fileName), buf.toByteArray(), true);
				} catch (IOException e) {
					this.session.onError(e);
				}
				session.onProgress(buf.size());
				this.bytesInFile += buf.size();

				// advance index
				if (this.bytesInFile > this.fileSizeLimit) {
					this.bytesInFile = 0L;
					this.fileIndex += 1;
				}
			}
		}
	}

	public CaptureWriter(ProgressCallback session, String name, String outputPath, int deviceIndex,
						 int flushIntervalMs, int bufferLimit, long fileSizeLimit) {
		this.session = session;
		this.name = name;
		this.outputPath = outputPath;
		this.deviceIndex = deviceIndex;
		this.flushIntervalMs = flushIntervalMs;
		this.bufferLimit = bufferLimit;
		this.fileSizeLimit = fileSizeLimit;

		// prepare buffers
		this.resetBuffer();

		// start flush thread
		this.thread = new Thread(this, "CaptureWriter: " + this.name);
		this.thread.start();
	}

	@Override
	public void flush() {
		this.rotateBuffer();
		this.finished = true;

		try {
			this.thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void writeValues(List measurements) {
		synchronized (this) {
			try {
				for (Measurement m : (List<Measurement>) measurements) {
					switch (m.getType()) {
						case INT:
							this.stream.writeInt(m.getValue().intValue());
							break;

						case BYTE:
							this.stream.writeByte(m.getValue().byteValue());
							break;

						case LONG:
							this.stream.writeLong(m.getValue().longValue());
							break;

						case SHORT:
							this.stream.writeShort(m.getValue().shortValue());
							break;

						case DOUBLE:
							this.stream.writeDouble(m.getValue().doubleValue());
							break;

						case FLOAT:
							this.stream.writeFloat(m.getValue().floatValue());
							break;

						case STRING:
							throw new IOException("String saving not supported");
					}
				}

				// The check runs after the whole measurement list. writeSample holds the same lock
				// across the timestamp and the values, so a sample is never split across buffers.
				if (this.stream.size() >= this.bufferLimit) {
					this.rotateBuffer();
				}

			} catch (IOException e) {
				this.session.onError(e);
			}
		}
	}

	@Override
	public void writeSample(long timestamp, List measurements) {
		synchronized (this) {
			try {
				this.stream.writeLong(timestamp);
			} catch (IOException e) {
				e.printStackTrace();
				this.session.onError(e);
			}

			this.writeValues(measurements);
		}
	}

	@Override
	public void run() {
		long _lastFlushTime;
		while (!this.finished) {
			synchronized (this) {
				_lastFlushTime = this.lastFlushTime;
			}

			// With an interval of 1000 ms, the thread wakes about every 10 ms but rotates on time
			// at most about once a second, unless writers already rotated a full buffer.
			if (System.currentTimeMillis() - _lastFlushTime > this.flushIntervalMs) {
				this.rotateBuffer();
			}

			this.flushPending();

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {}
		}

		// Once finished is set, this last rotate and drain write out the data that reached the
		// buffer before flush.
		this.rotateBuffer();
		this.flushPending();
	}
}
