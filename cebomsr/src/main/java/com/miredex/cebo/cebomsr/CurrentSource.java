/*
 * Represents one current source of an open CeboDevice. The constructor caches its peripheral name,
 * and getReferenceCurrent asks the library for the present reference current on every call.
 */
package com.miredex.cebo.cebomsr;

import java.io.IOException;

public final class CurrentSource {

    private final CeboDevice device;

    private final int channel;

    int getChannel() {
        return channel;
    }

    private final String name;

    CurrentSource(final CeboDevice device, final int channel, final int index) throws IOException {
        this.device = device;
        this.channel = channel;

        byte[] buffer = new byte[1024];
        SystemConnector.checkError(SystemConnector.CeboMsrGetPeripheralName(device.getHandle(), channel, buffer));
        this.name = NativeStrings.bytesToString(buffer);
    }

    public float getReferenceCurrent() throws IOException {
        float[] current = new float[1];
        SystemConnector.checkError(SystemConnector.CeboMsrGetReferenceCurrent(device.getHandle(), getChannel(), current));
        return current[0];
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Prints "CurrentSource: " followed by the cached peripheral name.
        return "CurrentSource: " + name;
    }
}
