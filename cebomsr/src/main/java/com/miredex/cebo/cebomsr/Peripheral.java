/*
 * Keeps a device, a peripheral index and that peripheral's name. The name is fetched once from the
 * native library at construction and cut at the first zero byte of the buffer.
 */
package com.miredex.cebo.cebomsr;

import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrGetPeripheralName;
import static com.miredex.cebo.cebomsr.SystemConnector.checkError;

import java.io.IOException;

/**
 * A peripheral of a device, identified by its index.
 */
public final class Peripheral {
    private final CeboDevice device;
    private final int peripheralIndex;
    private final String name;

    Peripheral(CeboDevice device, int peripheralIndex, int portNumber) throws IOException {
        this.device = device;
        this.peripheralIndex = peripheralIndex;

        byte[] buffer = new byte[1024];

        checkError(CeboMsrGetPeripheralName(device.getHandle(), peripheralIndex, buffer));
        name = NativeStrings.bytesToString(buffer);
    }

}
