/*
 * Turns an acquired frame into the voltage measurement for one analog channel. It also stores the
 * value in the device's cache array, which readSingleEnded and readDifferential return while
 * recording.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.cebo.cebomsr.InputFrame;

class AnalogReader implements SampleReader {

    final CeboDevice device;
    private final Channel input;
    
    AnalogReader(CeboDevice device, Channel input) {
        this.device = device;
        this.input  = input;
    }
    
    @Override
    public Measurement read(InputFrame frame) {
        // The cast is unchecked; wrapInputs creates this reader only for AnalogInput channels.
        AnalogInput ai = (AnalogInput)input;
        if (ai.isSingleEnded()) {
            float val = frame.getSingleEnded(ai.getIndex());
            device.singleEndedValues[ai.getIndex()] = val;
            return new Measurement(val, "V");
        } else {
            float val = frame.getDifferential(ai.getIndex());
            device.differentialValues[ai.getIndex()] = val;
            return new Measurement(val, "V");
        }
    }

}
