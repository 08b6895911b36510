/*
 * Represents one analog voltage input of a CeboDevice as a data source with a selectable voltage
 * range. The input is either a single-ended pin or a differential pair. readMeasurement passes the
 * channel index and the current range id to the parent device. The device returns the value cached
 * from the latest frame while recording, a live hardware reading otherwise, or 0 when no port is
 * mapped. setRange stores the new choice and notifies listeners.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.AbstractDataSource;
import com.miredex.apps.cebomultilogger.model.ChannelInfo;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.ValueType;

import java.io.IOException;
import java.util.List;

public class AnalogInput extends AbstractDataSource {

    private final boolean singleEnded;
    private final int index;
    private final List ranges;
    private ChannelInfo range;
    private final CeboDevice device;
    
    boolean isSingleEnded() {
        return this.singleEnded;
    }
    
    int getIndex() {
        return this.index;
    }
    
    @Override
    public String getKey() {
        // A differential channel covers two adjacent pins, so index 1 gives the key "AI-2 / AI-3".
        if (singleEnded) return "AI-" + index;
        else return "AI-" + (index * 2) + " / AI-" + (index * 2 + 1);
    }

    @Override
    public ValueType getValueType() {
        return ValueType.FLOAT;
    }

    @Override
    public String getUnit() {
        return "V";
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public Measurement readMeasurement() throws IOException {
        float volt;
        if (singleEnded) {
            volt = device.readSingleEnded(index, range.getId());
        } else {
            volt = device.readDifferential(index, range.getId());
        }
        return new Measurement(volt, "V");
    }
    
    @Override
    public List getRanges() {
        return ranges;
    }
    
    @Override
    public void setRange(ChannelInfo item) {
        this.range = item;
        notifyListeners("Range changed");
    }
    
    @Override
    public ChannelInfo getRange() {
        return this.range;
    }

    AnalogInput(boolean singleEnded, int index, List ranges, CeboDevice parent) {
        this.singleEnded = singleEnded;
        this.index = index;
        this.ranges = ranges;
        // The first entry becomes the default range, so the ranges list must not be empty.
        this.range = (ChannelInfo)this.ranges.get(0);
        this.device = parent;
    }

}
