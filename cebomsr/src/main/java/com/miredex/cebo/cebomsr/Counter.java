/*
 * Represents one counter channel of an open CeboDevice. The constructor caches its peripheral
 * name. The methods reset the counter, switch counting on or off and read the current count, each
 * through the device handle and checkError.
 */
package com.miredex.cebo.cebomsr;

import java.io.IOException;

public final class Counter implements Channel {

    private final CeboDevice device;

    private final int channel;

    int getChannel() {
        return channel;
    }

    private final int index;

    private final String name;

    Counter(final CeboDevice device, final int channel, final int index) throws IOException {
        this.device = device;
        this.channel = channel;
        this.index = index;

        byte[] buffer = new byte[1024];
        SystemConnector.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), channel, buffer));
        this.name = NativeStrings.bytesToString(buffer);
    }

    public void reset() throws IOException {
        SystemConnector.checkError(SystemConnector.CeboMsrResetCounter(device.getHandle(), getChannel()));
    }

    public void setEnabled(final boolean enable) throws IOException {
        // true is sent as 1 and false as 0.
        SystemConnector.checkError(SystemConnector.CeboMsrSetCounterEnable(device.getHandle(), getChannel(), enable ? 1 : 0));
    }

    public long getCount() throws IOException {
        // A long array receives the value, and JNA maps Java long to a 64-bit native integer.
        long[] value = new long[1];
        SystemConnector.checkError(SystemConnector.CeboMsrReadCounter(device.getHandle(), getChannel(), value));
        return value[0];
    }

    @Override
    public String toString() {
        return "Counter" + index;
    }
}
