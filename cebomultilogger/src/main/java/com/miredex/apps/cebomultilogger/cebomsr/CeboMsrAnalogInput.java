/*
 * Exposes one analog channel of a CeboMsrDevice, either single-ended or differential, as a float
 * source in volts. Each read goes through the device using the id of the currently selected range.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.plugins.AbstractAnalogSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IRange;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.io.IOException;
import java.util.List;

public class CeboMsrAnalogInput extends AbstractAnalogSource {

    private final boolean _singleEnded;
    private final int _id;
    private final List<IRange> _ranges;
    private IRange _range;
    private final CeboMsrDevice _device;

    boolean isSingleEnded() {
        return _singleEnded;
    }

    int getIndex() {
        return _id;
    }

    @Override
    public String getTypeName() {
        if (_singleEnded) {
            return "AI-" + _id;
        }
        // A differential index covers two physical pins, so index 3 is shown as "AI-6 / AI-7".
        return "AI-" + (_id*2) + " / AI-" + (_id*2+1);
    }

    @Override
    public Sample.Type getSampleType() {
        return Sample.Type.FLOAT;
    }

    @Override
    public String getUnit() {
        return "V";
    }

    @Override
    public IDevice getDevice() {
        return _device;
    }

    @Override
    public Sample getCurrentValue() throws IOException {
        // Dispatches to the single-ended or differential read, passing the channel index and the
        // range id.
        return new Sample(_singleEnded ? _device.readSingleEnded(_id, _range.getId()) : _device.readDifferential(_id, _range.getId()), "V");
    }

    @Override
    public List<IRange> getRanges() {
        return _ranges;
    }

    @Override
    public void setRange(IRange range) {
        _range = range;
        // Marks the source modified even when the same range is set again.
        setModified("Range changed");
    }

    @Override
    public IRange getRange() {
        return _range;
    }

    CeboMsrAnalogInput(boolean singleEnded, int id, List<IRange> ranges, CeboMsrDevice device) {
        _singleEnded = singleEnded;
        _id = id;
        _ranges = ranges;
        // Starts at the first range in the list, which requires a non-empty list. With CeboLC's
        // lists this is the widest range.
        _range = _ranges.get(0);
        _device = device;
    }

}
