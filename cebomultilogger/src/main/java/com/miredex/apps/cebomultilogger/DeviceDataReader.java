/*
 * Reads one device's recorded samples from a sequence of chunk files, whose names Global builds
 * from the path, the device id and the chunk number. Callers register one entry per column with
 * appendType, then call open to read the first set and next to read each later one.
 * getCurrentValues and getCurrentTimeStamp expose the current set, and isEOS turns true once no
 * further chunk file exists. Timestamps are read from the file when externally triggered;
 * otherwise they advance by a fixed step derived from the frequency.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceDataReader {

	// #region inner
	private static class Entry {
		private final Sample.Type _type;
		private final int _globalIndex;
		private final ISource _source;

		private Entry(Sample.Type type, int globalIndex, ISource source) {
			_type = type;
			_globalIndex = globalIndex;
			_source = source;
		}
	}

	// #endregion

	// #region private data
	private final IDevice _device;
	private final String _path;
	private final int _devId;
	private final boolean _externalTriggered;
	private final double _frequency;
	private final long _timeStep; // in ns
	private final List<Entry> _entryList = new ArrayList<Entry>();
	private BufferedInputStream _bis = null;
	private DataInputStream _dis = null;
	private boolean _eos = false; // end of stream reached

	/**
	 * Number of the next chunk file to open, incremented as soon as a file is opened.
	 */
	private int _currentChunk = 0;
	private long _currentTimeStamp = 0;
	private List<Sample> _currentValues = null;
	// #endregion

	// #region private methods
	private boolean grantOpen() throws IOException {
		// Opens the next chunk only when none is open. It returns false if that file does not
		// exist, which readSet treats as the end of the stream.
		if (_bis == null) {
			String fileName = Global.INSTANCE.getDataFileName(_path, _devId, _currentChunk);
			if (new File(fileName).exists() == false) {
				return false;
			}
			_bis = new BufferedInputStream(new FileInputStream(fileName));
			_currentChunk++;
		}
		if (_dis == null) {
			_dis = new DataInputStream(_bis);
		}
		return true;
	}

	private void readSet() throws IOException {
		if (_eos)
			return;

		if (grantOpen() == false) {
			_eos = true;
			return;
		}

		// A drained file is closed and the next chunk is opened, so sets continue across files; a
		// missing next chunk ends the stream.
		if (_bis.available() == 0) {
			close();
			if (grantOpen() == false) {
				_eos = true;
				return;
			}
		}

		// Externally triggered recordings store a timestamp before each set; otherwise next
		// derives it.
		if (_externalTriggered)
			_currentTimeStamp = _dis.readLong();

		// A fresh list per set, so a list returned earlier by getCurrentValues is not changed by
		// later reads.
		_currentValues = new ArrayList<Sample>();
		for (Entry e : _entryList) {
			Sample s = null;
			// Fields are read in appendType order; a STRING entry fails the whole read.
			switch (e._type) {
			case STRING:
				throw new IOException("String loading not supported");
			case BYTE:
				s = new Sample(_dis.readByte(), e._source.getUnit());
				break;
			case SHORT:
				s = new Sample(_dis.readShort(), e._source.getUnit());
				break;
			case INT:
				s = new Sample(_dis.readInt(), e._source.getUnit());
				break;
			case LONG:
				s = new Sample(_dis.readLong(), e._source.getUnit());
				break;
			case FLOAT:
				s = new Sample(_dis.readFloat(), e._source.getUnit());
				break;
			case DOUBLE:
				s = new Sample(_dis.readDouble(), e._source.getUnit());
				break;
			default:
				break;
			}
			// Each raw sample passes through its source's processing with the current timestamp
			// before it is stored.
			s = e._source.getProcessing().transformValue(s, _currentTimeStamp, _device, false);
			_currentValues.add(s);
		}
	}

	// #endregion

	// #region public methods
	DeviceDataReader(String path, IDevice device, int devId) {
		_path = path;
		_device = device;
		_devId = devId;
		// Timestamps come from the file, so the step stays zero.
		_externalTriggered = true;
		_frequency = 0;
		_timeStep = 0;
	}

	DeviceDataReader(String path, IDevice device, int devId, double frequency) {
		_path = path;
		_device = device;
		_devId = devId;
		_externalTriggered = false;
		_frequency = frequency;
		// Example: 100 Hz gives a step of 10,000,000 ns.
		_timeStep = (long) ((1.0 / _frequency) * 1000.0 * 1000.0 * 1000.0); // in ns
	}

	void appendType(Sample.Type type, int globalIndex, ISource source) {
		_entryList.add(new Entry(type, globalIndex, source));
	}

	public int mapToGlobalIndex(int i) {
		return _entryList.get(i)._globalIndex;
	}

	void open() throws IOException {
		// Loads the first set so the current values are valid right after opening. If chunk 0 is
		// missing, isEOS is already true.
		readSet(); // read first set
	}

	void close() {
		// Closing the data stream also closes the buffered and file streams beneath it. Both
		// references are cleared so that grantOpen opens the next chunk.
		if (_dis != null) {
			try {
				_dis.close();
			} catch (IOException e) {
			}
			_dis = null;
			_bis = null;
		}
	}

	public long getCurrentTimeStamp() {
		return _currentTimeStamp;
	}

	public List<Sample> getCurrentValues() {
		return _currentValues;
	}

	public boolean isEOS() {
		return _eos;
	}

	public void next() throws IOException {
		// At the end of the stream the previous values stay, and only the timestamp moves on by
		// the step.
		readSet();
		_currentTimeStamp += _timeStep;
	}

	// #endregion
}
