/*
 * Converts one acquired InputFrame into the measurement for a single channel.
 */
package com.miredex.apps.cebomultilogger.device;

import com.miredex.apps.cebomultilogger.model.Measurement;
import com.miredex.cebo.cebomsr.InputFrame;

interface SampleReader {
    public Measurement read(InputFrame f);
}
