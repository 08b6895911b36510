/*
 * Extracts one digital port's state from an input frame for a DigitalInput. It stores the state in
 * the device's digitalStates cache for readDigital and returns it as a byte measurement.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.cebo.cebomsr.InputFrame;

class DigitalReader implements SampleReader {

    final CeboDevice device;
    private final Channel input;
    
    DigitalReader(CeboDevice device, Channel input) {
        this.device = device;
        this.input  = input;
    }
    
    @Override
    public Measurement read(InputFrame frame) {
        DigitalInput di = (DigitalInput)input;
        // The mask and cast keep only the low 8 bits of the port value.
        byte val = (byte)(frame.getDigitalPort(di.getIndex()) & 0xFF);
        device.digitalStates[di.getIndex()] = val;
        return new Measurement(val, null);
    }

}
