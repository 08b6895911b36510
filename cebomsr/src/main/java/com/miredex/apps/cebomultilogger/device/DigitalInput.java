/*
 * Exposes one 8-bit digital port of a CeboDevice as a byte-valued channel keyed "DP-<index>",
 * shown in decimal with no unit. readValue gets the port state from the device. The device returns
 * the state cached from the latest frame while recording, a live port read otherwise, or 0 when
 * unmapped.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.formats.DecDisplayFormat;
import com.miredex.apps.cebomultilogger.model.AbstractChannel;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.apps.cebomultilogger.model.Device;
import com.miredex.apps.cebomultilogger.model.ValueChannel;
import com.miredex.apps.cebomultilogger.model.ValueType;

import java.io.IOException;

public class DigitalInput extends AbstractChannel implements ValueChannel {
    
    private final int index;
    private final CeboDevice device;
    
    int getIndex() {
        return this.index;
    }

    @Override
    public String getKey() {
        return "DP-" + index;
    }

    @Override
    public ValueType getValueType() {
        return ValueType.BYTE;
    }

    @Override
    public String getUnit() {
        return "";
    }

    @Override
    public Measurement readValue() throws IOException {
        
        // readDigital returns 0 to 255. The byte cast keeps the bit pattern, so 200 becomes -56.
        return new Measurement((byte)(device.readDigital(index) & 0xFF), "");
    }

    @Override
    public Device getDevice() {
        return device;
    }
    
    DigitalInput(int index, CeboDevice parent) {
        super(new DecDisplayFormat());
        this.index = index;
        this.device = parent;
    }

}
