/*
 * Exposes one hardware counter of a CeboDevice as a long-valued channel keyed "CNT-<index>", shown
 * in decimal with no unit. readValue asks the device for the count. The device returns the value
 * CounterReader cached while recording, the live count from the port otherwise, or 0 when no port
 * is mapped.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.formats.DecDisplayFormat;
import com.miredex.apps.cebomultilogger.model.AbstractChannel;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.ValueChannel;
import com.miredex.apps.cebomultilogger.model.ValueType;

import java.io.IOException;

public class CounterInput extends AbstractChannel implements ValueChannel {
    
    private final int index;
    private final CeboDevice device;
    
    /**
     * Package-private, used by CeboDevice.findChannel and CounterReader to pick the hardware
     * counter.
     */
    int getIndex() {
        return this.index;
    }

    @Override
    public String getKey() {
        return "CNT-" + index;
    }

    @Override
    public ValueType getValueType() {
        return ValueType.LONG;
    }

    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public Measurement readValue() throws IOException {
        return new Measurement(device.readCounter(index), "");
    }

    @Override
    public Device getDevice() {
        return device;
    }
    
    CounterInput(int index, CeboDevice parent) {
        super(new DecDisplayFormat());
        this.index = index;
        this.device = parent;
    }

}
