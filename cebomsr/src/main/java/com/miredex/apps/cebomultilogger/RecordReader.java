/*
 * Reads fixed-layout binary records for one device from a numbered series of data files and turns
 * each field into a processed Measurement. Callers register fields with addField in the order they
 * appear in a record, then call readNext or advanceTime once per record and read getTimestamp,
 * getValues and isEnded. In the first constructor's mode every record begins with a long
 * timestamp. In the second, records carry no timestamp and advanceTime advances it by one sample
 * period. When a file is used up the next file number is opened, and a missing file ends the
 * stream for good.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.ValueType;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordReader {

	private final Device device;

	private final String baseName;

	private final int index;

	private final boolean timestamped;

	private final double frequency;

	private final long periodNanos;

	/**
	 * Read in insertion order; the order must match the byte layout of each record, since every
	 * field is read sequentially from the stream.
	 */
	private final List fields = new ArrayList();

	private BufferedInputStream stream = null;

	private DataInputStream dataStream = null;

	private boolean ended = false;

	private int fileCount = 0;

	private long timestamp = 0;

	/**
	 * Null until the first record is read; a new list is built for each record and left unchanged
	 * once the reader has ended.
	 */
	private List values = null;

	/**
	 * Reuses an open stream; otherwise it opens the file whose name comes from baseName, index and
	 * fileCount, and bumps fileCount so the next call moves to the following file. Returns false
	 * only when that file does not exist.
	 */
	private boolean openNextFile() throws FileNotFoundException {
		if (stream == null) {
			String path = AppPaths.INSTANCE.formatDataFileName(baseName, index, fileCount);
			File file = new File(path);
			if (!file.exists()) {
				return false;
			}
			stream = new BufferedInputStream(new FileInputStream(path));
			fileCount++;
		}
		if (dataStream == null) {
			dataStream = new DataInputStream(stream);
		}
		return true;
	}

	private void readRecord() {
		try {
			if (ended) {
				return;
			}
			if (!openNextFile()) {
				ended = true;
				return;
			}
			// available() of zero is taken as the end of the current file; closing it clears the
			// stream so openNextFile moves on to the next number.
			if (stream.available() == 0) {
				closeStream();
				if (!openNextFile()) {
					ended = true;
					return;
				}
			}
			if (timestamped) {
				// In fixed-rate mode this is skipped and the timestamp comes from advanceTime.
				timestamp = dataStream.readLong();
			}
			values = new ArrayList();
			Iterator i = fields.iterator();
			while (i.hasNext()) {
				FieldSpec field = (FieldSpec) i.next();
				Measurement value = null;
				switch (field.type) {
				case STRING:
					throw new IOException("String loading not supported");
				case BYTE:
					value = new Measurement(dataStream.readByte(), field.source
							.getUnit());
					break;
				case SHORT:
					value = new Measurement(dataStream.readShort(), field.source
							.getUnit());
					break;
				case INT:
					value = new Measurement(dataStream.readInt(), field.source
							.getUnit());
					break;
				case LONG:
					value = new Measurement(dataStream.readLong(), field.source
							.getUnit());
					break;
				case FLOAT:
					value = new Measurement(dataStream.readFloat(), field.source
							.getUnit());
					break;
				case DOUBLE:
					value = new Measurement(dataStream.readDouble(), field.source
							.getUnit());
					break;
				default:
					break;
				}
				// The timestamp passed here is the one in effect before advanceTime adds the
				// period, so in fixed-rate mode the first record is processed at 0.
				Measurement processed = field.source.getProcessing().process(value,
						timestamp, device, false);
				values.add(processed);
			}
		} catch (Throwable ex) {
			// Rethrows checked exceptions, including the IOException for STRING fields, without
			// declaring them, so readNext and advanceTime stay free of throws clauses.
			throw sneakyThrow(ex);
		}
	}

	RecordReader(String baseName, Device device, int index) {
		this.baseName = baseName;
		this.device = device;
		this.index = index;
		this.timestamped = true;
		this.frequency = 0;
		this.periodNanos = 0;
	}

	RecordReader(String baseName, Device device, int index, double frequency) {
		this.baseName = baseName;
		this.device = device;
		this.index = index;
		this.timestamped = false;
		this.frequency = frequency;
		// Converts the sample period from seconds to nanoseconds; at 100 Hz the period is 0.01 s,
		// giving 10,000,000 ns.
		double period = 1 / this.frequency;
		this.periodNanos = (long) (period * 1000d * 1000d * 1000d);
	}

	void addField(ValueType type, int index, Channel source) {
		fields.add(new FieldSpec(type, index, source));
	}

	void readNext() {
		readRecord();
	}

	/**
	 * Nulls both references so that the next openNextFile opens a new file.
	 */
	void closeStream() {
		if (dataStream != null) {
			try {
				dataStream.close();
			} catch (IOException ex) {
				// errors on closing are ignored
			}
			dataStream = null;
			stream = null;
		}
	}

	public long getTimestamp() {
		return timestamp;
	}

	public List getValues() {
		return values;
	}

	public boolean isEnded() {
		return ended;
	}

	/**
	 * Reads the next record and then moves the fixed-rate clock forward by one period.
	 */
	public void advanceTime() {
		readRecord();
		timestamp += periodNanos;
	}

	/**
	 * Rethrows any throwable, including checked exceptions, without declaring
	 * it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the original throwable escape as if it were unchecked; the
		// RuntimeException return type only lets callers write throw for flow analysis.
		throw (T) thrown;
	}
}
