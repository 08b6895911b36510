/*
 * Reads one counter value from an input frame for a CounterInput. It stores the value in the
 * device's counts cache, which CeboDevice.readCounter returns while recording.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.Channel;
import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.cebo.cebomsr.InputFrame;

class CounterReader implements SampleReader {

    final CeboDevice device;
    private final Channel input;
    
    CounterReader(CeboDevice device, Channel input) {
        this.device = device;
        this.input  = input;
    }
    
    @Override
    public Measurement read(InputFrame frame) {
        // The cast is unchecked; wrapInputs creates this reader only for CounterInput channels.
        CounterInput ci = (CounterInput)input;
        long val = frame.getCounter(ci.getIndex());
        device.counts[ci.getIndex()] = val;
        return new Measurement(val, null);
    }

}
