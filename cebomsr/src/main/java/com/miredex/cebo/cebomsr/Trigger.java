/*
 * Represents one trigger connector of a device. Its name is fetched once at construction.
 * setEnabled and setConfig pass the device handle and the trigger index straight to the native
 * library on each call. The number only labels the object in toString.
 */
package com.miredex.cebo.cebomsr;

import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrGetPeripheralName;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrSetTriggerConfig;
import static com.miredex.cebo.cebomsr.SystemConnector.CeboMsrSetTriggerEnable;
import static com.miredex.cebo.cebomsr.SystemConnector.checkError;

import java.io.IOException;

/**
 * Trigger input or output of a device.
 */
public final class Trigger implements Channel {
    private final CeboDevice device;
    private final int index;
    /**
     * Display label only; native calls use index.
     */
    private final int number;
    private final String name;

    int getIndex() {
        return index;
    }

    Trigger(CeboDevice device, int triggerIndex, int number) throws IOException {
        this.device = device;
        this.index = triggerIndex;
        this.number = number;

        byte[] buffer = new byte[1024];

        // The trigger index is passed as the peripheral index when looking up the name.
        checkError(CeboMsrGetPeripheralName(device.getHandle(), triggerIndex, buffer));
        name = NativeStrings.bytesToString(buffer);
    }

    
    /**
     * Enables/disables a trigger.
     */
    public void setEnabled(boolean enabled) throws IOException {
        // The native call takes an int, so true maps to 1 and false to 0.
        checkError(CeboMsrSetTriggerEnable(device.getHandle(), getIndex(), enabled ? 1 : 0));
    }

    
    /**
     * Configures a trigger input or output.
     */
    public void setConfig(TriggerMode config) throws IOException {
        // Sends the native code stored in the chosen TriggerMode constant.
        checkError(CeboMsrSetTriggerConfig(device.getHandle(), getIndex(), config.code));
    }


    @Override
    public String toString() {
        return "Trigger" + number;
    }
}
