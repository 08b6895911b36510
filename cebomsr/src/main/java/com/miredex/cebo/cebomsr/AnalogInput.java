/*
 * Represents one analog input channel of an open CeboDevice. The constructor runs from the
 * device's open after the handle is set. It asks the native library for each supported range of
 * the channel with its limits and default inter-channel delay, then for the channel's minimum
 * delay and its peripheral name, and caches all of these. Later calls read or change the live
 * setting through the same handle, and getRange maps the device's current range id back to a
 * cached Range.
 */
package com.miredex.cebo.cebomsr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AnalogInput implements Channel {

    private final CeboDevice device;

    private final int channel;

    int getChannel() {
        return channel;
    }

    private final List ranges = new ArrayList();

    private final int minInterChannelDelay;

    private final InputMode mode;

    private final int index;

    private final String name;

    AnalogInput(final CeboDevice device, final int channel, final InputMode mode, final int index) throws IOException {
        this.device = device;
        this.channel = channel;
        this.mode = mode;
        this.index = index;

        // Query ranges for channel
        int[] rangeId = new int[1];
        // Walks range positions 0, 1, 2 and so on until the library reports the sentinel id tested
        // below. An error code throws through checkError before that test is reached.
        for (int i = 0; ; i++) {
            SystemConnector.checkError(SystemConnector.CeboMsrEnumerateRanges(this.device.getHandle(), getChannel(), i, rangeId));

            // no further ranges
            if (rangeId[0] == -827321089)
                break;

            // Single-element arrays act as out-parameters for the JNA calls.
            float[] min = new float[1];
            float[] max = new float[1];
            int[] defaultICD = new int[1];

            SystemConnector.checkError(SystemConnector.CeboMsrGetRangeMinMax(device.getHandle(), getChannel(), rangeId[0], min, max));
            
            SystemConnector.checkError(SystemConnector.CeboMsrGetDefaultAnalogInputInterChannelDelay(this.device.getHandle(), getChannel(), rangeId[0], defaultICD));

            ranges.add(new Range(rangeId[0], min[0], max[0], defaultICD[0]));
        }

        int[] minICD = new int[1];
        SystemConnector.checkError(SystemConnector.CeboMsrGetMinAnalogInputInterChannelDelay(this.device.getHandle(), getChannel(), minICD));
        this.minInterChannelDelay = minICD[0];
        
        // The library fills a 1024-byte name buffer, which NativeStrings turns into a String.
        byte[] buffer = new byte[1024];
        SystemConnector.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), channel, buffer));
        this.name = NativeStrings.bytesToString(buffer);
    }

    public List getRanges() {
        return Collections.unmodifiableList(ranges);
    }

    public int getDefaultInterChannelDelay(final Range range) {
        return range.getDefaultIcd();
    }

    public int getMinInterChannelDelay() {
        return minInterChannelDelay;
    }

    /**
     * Sends the new range id with -1 as the inter-channel delay; the delay the library writes back
     * is not returned.
     */
    public void setRange(final Range newRange) throws IOException {
        int[] actualInterChannelDelay = new int[1];
        SystemConnector.checkError(SystemConnector.CeboMsrSetAnalogInputParameters(device.getHandle(), getChannel(), newRange.getIndex(), -1, actualInterChannelDelay));
    }

    public Range getRange() throws IOException {
        int[] range = new int[1];
        int[] interChannelDelay = new int[1];
        SystemConnector.checkError(SystemConnector.CeboMsrGetAnalogInputParameters(device.getHandle(), getChannel(), range, interChannelDelay));

        // Linear search of the cached ranges. If nothing matches, the device is reporting a range
        // that was not enumerated at construction, and this is raised as IllegalStateException.
        for (Iterator iterator = ranges.iterator(); iterator.hasNext(); ) {
            Range ai = (Range) iterator.next();
            if (ai.getIndex() == range[0])
                return ai;
        }

        throw new IllegalStateException("Invalid range, internal error.");
    }

    public float readValue() throws IOException {
        float[] value = new float[1];
        SystemConnector.checkError(SystemConnector.CeboMsrReadAnalogInput(device.getHandle(), getChannel(), value));
        return value[0];
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // For example, a differential input at index 2 prints "Differential2".
        if (InputMode.Differential == mode)
            return "Differential" + index;
        else
            return "SingleEnded" + index;
    }
}
