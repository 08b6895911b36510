/*
 * Represents one analog output channel of an open CeboDevice. The constructor caches the channel's
 * ranges, each with a default delay of 0, and its peripheral name. write sends one float to the
 * channel right away.
 */
package com.miredex.cebo.cebomsr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AnalogOutput implements OutputChannel {

    private final CeboDevice device;

    private final int channel;

    int getChannel() {
        return channel;
    }

    private final List ranges = new ArrayList();

    private final int index;
    
    private final String name;

    AnalogOutput(final CeboDevice device, final int channel, final int index) throws IOException {
        this.device = device;
        this.channel = channel;
        this.index = index;

        // Query ranges for channel
        int[] rangeId = new int[1];
        // Same enumeration as for analog inputs: positions from 0 until the sentinel range id,
        // with errors thrown by checkError.
        for (int i = 0; ; i++) {
            SystemConnector.checkError(SystemConnector.CeboMsrEnumerateRanges(this.device.getHandle(), getChannel(), i, rangeId));

            // no further ranges
            if (rangeId[0] == -827321089)
                break;

            float[] min = new float[1];
            float[] max = new float[1];

            SystemConnector.checkError(SystemConnector.CeboMsrGetRangeMinMax(device.getHandle(), getChannel(), rangeId[0], min, max));

            ranges.add(new Range(rangeId[0], min[0], max[0], 0));
        }

        byte[] buffer = new byte[1024];
        SystemConnector.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), channel, buffer));
        this.name = NativeStrings.bytesToString(buffer);
    }

    /**
     * The value goes straight to this channel through its own call, separate from
     * CeboMsrWriteFrame.
     */
    public void write(final float value) throws IOException {
        SystemConnector.checkError(SystemConnector.CeboMsrWriteAnalogOutput(device.getHandle(), getChannel(), value));
    }

    @Override
    public String toString() {
        // For example, index 1 prints "AnalogOutput1".
        return "AnalogOutput" + index;
    }
}
