package com.miredex.cebomsr;

import com.miredex.utils.Loader;

import java.io.IOException;

/**
 * Represents a trigger I/O of a CeBoMSR device. This class provides methods to read all properties
 * of a trigger and to configure them if necessary.
 *
 * For information about triggers please see the CeBo MSR User Guide.
 */
public final class Trigger
	implements Input
{
    private final Device _device;

    private final int _interfaceId;
    private final int _index;
    private final String _name;

    int getInterfaceId() {
        return _interfaceId;
    }

    int getIndex() {
        return _index;
    }

    /**
     * The name is read from the device once and cached, so getName never touches the device. If
     * that read fails, the constructor throws IOException and no Trigger is created.
     */
    Trigger(Device device, int interfaceId, int triggerIndex) throws IOException {
        _device = device;
        _interfaceId = interfaceId;
        _index = triggerIndex;

        // MaxIdentLength already includes the terminating NUL, so a name of full length still fits
        // this buffer.
        byte[] tmp = new byte[SystemConnector.MaxIdentLength];
        Loader.checkError(SystemConnector.CeboMsrGetPeripheralName(
                device.getHandle(),
                interfaceId,
                tmp,
                SystemConnector.MaxIdentLength));
        // Keeps only the bytes before the first NUL.
        _name = Utils.convertByteArrayToString(tmp);
    }

    /**
     * Enables or disables a trigger.
     *
     * @param enabled If this parameter is set to true the trigger is enabled, otherwise it is disabled.
     * @throws IOException
     */
    public void setEnabled(boolean enabled) throws IOException {
        // The native call expects an int flag, 1 for enabled and 0 for disabled.
        Loader.checkError(SystemConnector.CeboMsrSetTriggerEnable(
                _device.getHandle(),
                getInterfaceId(),
                enabled ? 1 : 0));
    }

    /**
     * Checks if a trigger is enabled.
     *
     * @return true if the trigger is enabled, otherwise false.
     * @throws IOException
     */
    public boolean isEnabled() throws IOException {
        int[] value = new int[1];
        Loader.checkError(SystemConnector.CeboMsrGetTriggerEnable(
                _device.getHandle(),
                getInterfaceId(),
                value));
        // Any nonzero value counts as enabled, not just 1.
        return (value[0] != 0);
    }

    /**
     * Defines the supported trigger modes.
     *
     * See also {@link #setConfig(TriggerConfig)} and {@link #getConfig()}
     */
    public enum TriggerConfig {
    	/**
         * A rising edge is output for one sample interval.
         */
        OutputPulse(SystemConnector.CeboMsrTriggerOutputPulse),

        /**
         * Starts a cyclic alternation between logical high and low.
         * The duration of each state is equal to the sample interval,
         * i.e. a square wave with a frequency of half the sample
         * rate is output.
         */
        OutputAlternating(SystemConnector.CeboMsrTriggerOutputAlternating),

        /**
         * Starts an acquisition when a rising edge is detected on this input.
         */
        InputRisingEdge(SystemConnector.CeboMsrTriggerInputRisingEdge),

        /**
         * Starts an acquisition when a falling edge is detected on this input.
         */
        InputFallingEdge(SystemConnector.CeboMsrTriggerInputFallingEdge),

        /**
         * Starts an acquisition when an edge is detected on this input.
         */
        InputAlternating(SystemConnector.CeboMsrTriggerInputAlternating);

        private final int _triggerConfigId;

        private TriggerConfig(int triggerConfigId) {
            _triggerConfigId = triggerConfigId;
        }
        /**
         * Maps a native config id back to the enum. An id not listed here throws
         * IllegalArgumentException, so getConfig fails rather than returning null.
         */
        static TriggerConfig getById(int id) {
            switch (id) {
                case SystemConnector.CeboMsrTriggerOutputPulse:
                    return OutputPulse;
                case SystemConnector.CeboMsrTriggerOutputAlternating:
                    return OutputAlternating;
                case SystemConnector.CeboMsrTriggerInputRisingEdge:
                    return InputRisingEdge;
                case SystemConnector.CeboMsrTriggerInputFallingEdge:
                    return InputFallingEdge;
                case SystemConnector.CeboMsrTriggerInputAlternating:
                    return InputAlternating;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Sets the configuration for this trigger.
     *
     * @param config The supported modes for this trigger as defined in {@link com.miredex.cebomsr.Trigger.TriggerConfig}.
     * @throws IOException
     */
    public void setConfig(TriggerConfig config) throws IOException {
        // A null config throws NullPointerException here, before the device is touched.
        Loader.checkError(SystemConnector.CeboMsrSetTriggerConfig(
                _device.getHandle(),
                getInterfaceId(),
                config._triggerConfigId));
    }

    /**
     * Gets the current configuration for this trigger.
     *
     * @return The configuration of the trigger as defined in {@link com.miredex.cebomsr.Trigger.TriggerConfig}.
     * @throws IOException
     */
    public TriggerConfig getConfig() throws IOException {
        int[] result = new int[1];
        Loader.checkError(SystemConnector.CeboMsrGetTriggerConfig(
            _device.getHandle(),
            getInterfaceId(),
            result));
        // This throws IllegalArgumentException if the device reports a mode with no matching enum
        // constant.
        return TriggerConfig.getById(result[0]);
    }

    /**
     * Gets the name of this trigger.
     *
     * @return Name of this trigger.
     */
    public String getName() {
        return _name;
    }

    /**
     * Returns a string representation of this trigger.
     */
    @Override
    public String toString() {
        // Built from the index, not the device name; index 0 gives "Trigger0".
        return "Trigger" + _index;
    }
}
