/*
 * Opens a finished recording folder for reading. load reads the project file saved there, then the
 * start time and duration from the record info file, and builds one DeviceDataReader per device in
 * project order. Each source is then registered with its device's reader under a running source
 * id, and all readers are opened last. Device indexes and source ids are positions in the
 * project's device and source lists.
 */
package com.miredex.apps.cebomultilogger;

import com.miredex.apps.cebomultilogger.plugins.IDataReader;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.ISource;
import com.miredex.apps.cebomultilogger.plugins.Sample;
import com.hobb1t.xml2.XElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class Reader implements IDataReader {
    private final Project _project = new Project();
    private long _start;
    private long _duration;
    private final List<DeviceDataReader> _dataReaders = new ArrayList<DeviceDataReader>();
    private final ArrayList<Sample> _currentValues = new ArrayList<Sample>();

    public void load(String folder) throws IOException {
        // Project data
        _project.load(FilenameUtils.concat(folder, "project.cmlpd"));
        // Recording information
        XElement info = XElement.load(FilenameUtils.concat(folder, "record.cmli"));
        _start = info.getAttribute("start", 0l);
        // A missing or zero duration becomes 1 ms, so the duration is always positive.
        _duration = Math.max(1, info.getAttribute("duration", 0l));
        int devId = 0;
        for (IDevice d : _project.getDevices()) {
            // A device with a frequency of zero or less gets a reader without one; otherwise its
            // frequency is passed on.
            if (d.getFrequency() <= 0.0) {
                _dataReaders.add(new DeviceDataReader(folder, d, devId++));
            } else {
                _dataReaders.add(new DeviceDataReader(folder, d, devId++, d.getFrequency()));
            }
        }
        int idSo = 0;
        for (ISource s : _project.getSources()) {
            // Readers were added in device order, so the device's index in the project list is
            // also its reader's index.
            devId = _project.getDevices().indexOf(s.getDevice());
            _dataReaders.get(devId).appendType(s.getSampleType(), idSo++, s);
            // Holds one sample per source, in source order, starting with an empty value.
            _currentValues.add(new Sample(s.getSampleType(), ""));
        }
        // Readers are opened only after all source types have been appended to them.
        for (DeviceDataReader dr : _dataReaders)
            dr.open();
    }

    void close() {
        for (DeviceDataReader dr : _dataReaders)
            dr.close();
    }

    @Override
    public DeviceDataReader getReaderOf(int index) {
        return _dataReaders.get(index);
    }

    @Override
    public List<IDevice> getDevices() {
        return _project.getDevices();
    }

    @Override
    public List<ISource> getSources() {
        return _project.getSources();
    }

    @Override
    public String getProjectComment() {
        return _project.getProjectComment();
    }

    @Override
    public long getStartTimeMs() {
        return _start;
    }

    @Override
    public long getDurationMs() {
        return _duration;
    }
}
