/*
 * Wraps one digital I/O port of a device and caches its fixed facts. The constructor asks the
 * native library once for the I/O line count, the port name and the name of each line, in that
 * order. Reading, writing and changing the output-enable mask call the library each time with the
 * device handle and the peripheral index. The port number serves only as a label in toString.
 */
package com.miredex.cebo.cebomsr;

import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrGetDigitalPortIoCount;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrGetDigitalPortIoName;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrGetPeripheralName;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrReadDigitalPort;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrSetDigitalPortOutputEnableMask;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrWriteDigitalPort;
import static com.miredex.cebo.cebomsr.SystemConnector.checkError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Provides access to digital I/O.
 *
 */
public final class DigitalPort implements Channel, OutputChannel {
    /**
     * return a peripherals index.
     */
    int getPeripheralIndex() {
        return peripheralIndex;
    }

    @Override
    public String toString() {
        return "DigitalPort" + portNumber;
    }

    private final CeboDevice device;
    private final int peripheralIndex;
    /**
     * Used only by toString; every native call addresses the port by peripheralIndex.
     */
    private final int portNumber;
    private final int ioCount;
    private final String name;
    /**
     * Holds one name per I/O line, in native index order, filled once in the constructor; it is a
     * raw List, so getIoName casts each entry.
     */
    private final List ioNames = new ArrayList<String>();

    DigitalPort(CeboDevice device, int peripheralIndex, int number) throws IOException {
        this.device = device;
        this.peripheralIndex = peripheralIndex;
        portNumber = number;

        final int[] ioCountArray = new int[1];
        // The one-element array is an out parameter that the native call fills; ioCount must be
        // known before the name loop below.
        checkError(CeboMsrGetDigitalPortIoCount(device.getHandle(), getPeripheralIndex(), ioCountArray));
        ioCount = ioCountArray[0];

        // One 1024-byte buffer is reused for the port name and for every line name. Each result is
        // converted right after its call, before the next call overwrites the buffer.
        byte[] buffer = new byte[1024];

        checkError(CeboMsrGetPeripheralName(device.getHandle(), peripheralIndex, buffer));
        name = NativeStrings.bytesToString(buffer);

        // With an ioCount of 0 the list stays empty, and getIoName then throws for any index.
        for (int i = 0; i < ioCount; ++i) {
            checkError(CeboMsrGetDigitalPortIoName(device.getHandle(), peripheralIndex, i, buffer));
            ioNames.add(NativeStrings.bytesToString(buffer));
        }
    }

    /**
     * Sets an OR-mask for the port. Bits set to 1, will be set to output mode.
     *
     */
    public void setOutputEnableMask(int outputMask) throws IOException {
        checkError(CeboMsrSetDigitalPortOutputEnableMask(device.getHandle(), getPeripheralIndex(), outputMask));
    }

    public int getIoCount() {
        return ioCount;
    }

    /**
     *
     * Excplicitly reads the value of the digital I/O connectors.
     *
     */
    public int readPort() throws IOException {
        int[] value = new int[1];
        // The native call writes the port value into value[0]; each line's state is one bit of the
        // returned int.
        checkError(CeboMsrReadDigitalPort(device.getHandle(), getPeripheralIndex(), value));
        return value[0];
    }

    /**
     * Excplicitly writes outputValue to digital I/O connectors.
     *
     */
    public void writePort(int outputValue) throws IOException {
        checkError(CeboMsrWriteDigitalPort(device.getHandle(), getPeripheralIndex(), outputValue));
    }

    /**
     * Returns the name of this digital port.
     */
    public String getName() {
        return name;
    }

    /**
     *
     * Returns the name of a single I/O.
     *
     */
    public String getIoName(int index) {
        // index must be in 0..ioCount-1; any other value makes List.get throw
        // IndexOutOfBoundsException.
        return ((String) ioNames.get(index));
    }
}
