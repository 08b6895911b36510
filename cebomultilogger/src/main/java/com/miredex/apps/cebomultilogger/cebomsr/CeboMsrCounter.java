/*
 * Exposes one counter of a CeboMsrDevice as a digital source. Each read returns a unitless LONG
 * sample taken from the device's counter at this index and formatted in decimal.
 */
package com.miredex.apps.cebomultilogger.cebomsr;

import com.miredex.apps.cebomultilogger.formatting.DecFormat;
import com.miredex.apps.cebomultilogger.plugins.AbstractSource;
import com.miredex.apps.cebomultilogger.plugins.IDevice;
import com.miredex.apps.cebomultilogger.plugins.IDigitalSource;
import com.miredex.apps.cebomultilogger.plugins.Sample;

import java.io.IOException;

public class CeboMsrCounter extends AbstractSource implements IDigitalSource {

    private final int _id;
    private final CeboMsrDevice _device;

    int getIndex() {
        return _id;
    }

    @Override
    public String getTypeName() {
        return "CNT-" + _id;
    }

    @Override
    public Sample.Type getSampleType() {
        return Sample.Type.LONG;
    }

    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public Sample getCurrentValue() throws IOException {
        // Every call reads the device again, and an IOException from the device reaches the
        // caller.
        return new Sample(_device.readCounter(_id), "");
    }

    @Override
    public IDevice getDevice() {
        return _device;
    }

    CeboMsrCounter(int id, CeboMsrDevice device) {
        // The DecFormat passed to the base class sets decimal formatting for this source.
        super(new DecFormat());
        _id = id;
        _device = device;
    }

}
