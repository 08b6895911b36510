package com.miredex.cebo.cebomsr;

import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrBeginEnumerate;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrGetApiVersion;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrGetIdentifier;
import static com.miredex.cebo.cebomsr.SystemConnector.checkError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host side libaries provides, static functions that don't
 * require a active connection to a device.
 */
public final class Devices {
    /**
     * Returns the API version.
     */
    public static String getApiVersion() throws IOException {
        // A fixed 1024-byte buffer that the native call fills before it is converted.
        byte[] buffer = new byte[1024];

        checkError(CeboMsrGetApiVersion(buffer));
        return NativeStrings.bytesToString(buffer);
    }

    /**
     * Enumerates the connected devices of the given types and returns them
     * as an unmodifiable list.
     */
    public static List enumerate(DeviceType deviceTypes) throws IOException {
        // Devices are only described here, not opened; open() must be called on each before its
        // channels are used.
        List devices = new ArrayList<CeboDevice>();
        final int[] count = new int[1];

        // BeginEnumerate reports the count, and identifiers are then fetched by index 0 to
        // count-1. The same buffers serve every index and are converted before the next call.
        checkError(CeboMsrBeginEnumerate(count, deviceTypes.getId()));

        int deviceCount = count[0];
        byte[] identifier = new byte[1024];
        int[] type = new int[1];
        byte[] description = new byte[1024];

        for (int i = 0; i < deviceCount; ++i) {
            checkError(CeboMsrGetIdentifier(i, identifier, type, description));
            devices.add(new CeboDevice(NativeStrings.bytesToString(identifier),
                    DeviceType.fromId(type[0]),
                    NativeStrings.bytesToString(description)));
        }

        return Collections.unmodifiableList(devices);
    }
}
