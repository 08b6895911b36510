/*
 * Binds the CeBo MSR native library to Java through JNA direct mapping and holds the integer IDs
 * that its functions take. Loading the class runs the static initializer, which registers every
 * native method declared here with the library; no call can be made before that succeeds. Each
 * native function returns an int status that callers such as Trigger pass to Loader.checkError,
 * and results come back through single-element arrays or byte buffers of MaxIdentLength, which
 * Utils.convertByteArrayToString cuts at the first zero byte. The handle written by CeboMsrOpen is
 * the first argument of nearly every later call.
 */
package com.miredex.cebomsr;

import com.miredex.utils.Loader;
import com.sun.jna.Native;

/**
 * Used only through its static members; the private constructor keeps it from being instantiated.
 */
final class SystemConnector {

    private static boolean _logInfo = true;

    // Device type constants
    public static final int CeboMsrTypeAll       = 0xCEB00000;
    /**
     * Device type filters for CeboMsrBeginEnumerate; CeboMsrTypeAll is a separate value, not a bit
     * union of the others.
     */
    public static final int CeboMsrTypeUsb       = 0xCEB00001;
    public static final int CeboMsrTypeCeboLC    = 0xCEB00010;
    public static final int CeboMsrTypeCeboStick = 0xCEB00011;

    /**
     * Maximum length in bytes of device, peripheral and I/O identifiers,
     * including terminating null byte.
     */
    public static final int MaxIdentLength = 1024;

    /**
     * Number of single ended analog inputs.
     */
    public static final int CeboParameterSingleEndedCount = 0;

    /**
     * Number of differential analog inputs.
     */
    public static final int CeboParameterDifferentialCount   = 1;

    /**
     * Number of analog outputs.
     */
    public static final int CeboParameterAnalogOutputCount   = 2;

    /**
     * Number of digital ports (8 bit wide).
     */
    public static final int CeboParameterDigitalPortCount    = 3;

    /**
     * Number of counters.
     */
    public static final int CeboParameterCounterCount        = 4;

    /**
     * Number of triggers.
     */
    public static final int CeboParameterTriggerCount        = 5;

    /**
     * Size of the input frame buffer in number of frames.
     */
    public static final int CeboParameterMaxInputFrames      = 6;

    /**
     * Number of current sources.
     */
    public static final int CeboParameterCurrentSourceCount  = 7;

    /**
     * Number of indicator LEDs.
     */
    public static final int CeboParameterLedCount            = 8;

    // I/O ID constants
    public static final int CeboMsrIoIdDigitalPort0    = 0xCEB01000;

    /**
     * Digital port IDs are consecutive, so each one equals CeboMsrIoIdDigitalPort0 plus the port
     * index, e.g. port 3 is CeboMsrIoIdDigitalPort0 + 3.
     */
    public static final int CeboMsrIoIdDigitalPort1    = 0xCEB01001;

    public static final int CeboMsrIoIdDigitalPort2    = 0xCEB01002;

    public static final int CeboMsrIoIdDigitalPort3    = 0xCEB01003;

    public static final int CeboMsrIoIdDigitalPort4    = 0xCEB01004;

    public static final int CeboMsrIoIdDigitalPort5    = 0xCEB01005;

    public static final int CeboMsrIoIdDigitalPort6    = 0xCEB01006;

    public static final int CeboMsrIoIdDigitalPort7    = 0xCEB01007;

    /**
     * Single ended inputs run from index 0 to 15 in the same pattern; indices 10 to 15 use the hex
     * digits A to F, e.g. CeboMsrIoIdSingleEnded10 is CeboMsrIoIdSingleEnded0 + 10.
     */
    public static final int CeboMsrIoIdSingleEnded0    = 0xCEB01100;

    public static final int CeboMsrIoIdSingleEnded1    = 0xCEB01101;

    public static final int CeboMsrIoIdSingleEnded2    = 0xCEB01102;

    public static final int CeboMsrIoIdSingleEnded3    = 0xCEB01103;

    public static final int CeboMsrIoIdSingleEnded4    = 0xCEB01104;

    public static final int CeboMsrIoIdSingleEnded5    = 0xCEB01105;

    public static final int CeboMsrIoIdSingleEnded6    = 0xCEB01106;

    public static final int CeboMsrIoIdSingleEnded7    = 0xCEB01107;

    public static final int CeboMsrIoIdSingleEnded8    = 0xCEB01108;

    public static final int CeboMsrIoIdSingleEnded9    = 0xCEB01109;

    public static final int CeboMsrIoIdSingleEnded10   = 0xCEB0110A;

    public static final int CeboMsrIoIdSingleEnded11   = 0xCEB0110B;

    public static final int CeboMsrIoIdSingleEnded12   = 0xCEB0110C;

    public static final int CeboMsrIoIdSingleEnded13   = 0xCEB0110D;

    public static final int CeboMsrIoIdSingleEnded14   = 0xCEB0110E;

    public static final int CeboMsrIoIdSingleEnded15   = 0xCEB0110F;

    /**
     * Differential input IDs form their own block of eight, from index 0 to 7.
     */
    public static final int CeboMsrIoIdDifferential0   = 0xCEB01200;

    public static final int CeboMsrIoIdDifferential1   = 0xCEB01201;

    public static final int CeboMsrIoIdDifferential2   = 0xCEB01202;

    public static final int CeboMsrIoIdDifferential3   = 0xCEB01203;

    public static final int CeboMsrIoIdDifferential4   = 0xCEB01204;

    public static final int CeboMsrIoIdDifferential5   = 0xCEB01205;

    public static final int CeboMsrIoIdDifferential6   = 0xCEB01206;

    public static final int CeboMsrIoIdDifferential7   = 0xCEB01207;

    /**
     * Two analog outputs, matching the 0 to 1 index range OutputFrame documents for
     * setAnalogOutput.
     */
    public static final int CeboMsrIoIdAnalogOutput0   = 0xCEB01300;

    public static final int CeboMsrIoIdAnalogOutput1   = 0xCEB01301;

    // Range ID constants
    public static final int CeboMsrRange0        = 0xCEB01400;

    public static final int CeboMsrRange1        = 0xCEB01401;

    public static final int CeboMsrRange2        = 0xCEB01402;

    public static final int CeboMsrRange3        = 0xCEB01403;

    /**
     * The invalid range ID lies outside the 0 to 3 sequence above, so it never collides with a
     * valid range.
     */
    public static final int CeboMsrRangeInvalid  = 0xCEB014FF;

    // Counter ID constants
    public static final int CeboMsrIoIdCounter0   = 0xCEB01500;

    // Trigger ID constants
    public static final int CeboMsrIoIdTrigger0   = 0xCEB01600;

    // Current source ID constants
    public static final int CeboMsrCurrentSource0   = 0xCEB01700;

    public static final int CeboMsrCurrentSource1   = 0xCEB01701;

    // Led ID constants
    public static final int CeboMsrLedIndicator  = 0xCEB01800;

    // Peripheral reset mask constants
    public static final int CeboMsrPeripheralResetMaskInputFifo         = 0x00000001;


    // Trigger configuration constants
    /**
     * A rising edge is output for one sample interval.
     */
    public static final int CeboMsrTriggerOutputPulse            = 0xCEB01900;

    /**
     * Starts a cyclic alternation between logical high and low.
     * The duration of each state is equal to the sample interval,
     * i.e. a square wave with a frequency of half the sample
     * rate is output.
     */
    public static final int CeboMsrTriggerOutputAlternating      = 0xCEB01901;

    /**
     * Starts an acquisition when a rising edge is detected on this input.
     */
    public static final int CeboMsrTriggerInputRisingEdge        = 0xCEB01902;

    /**
     * Starts an acquisition when a falling edge is detected on this input.
     */
    public static final int CeboMsrTriggerInputFallingEdge       = 0xCEB01903;

    /**
     * Starts an acquisition when an edge is detected on this input.
     */
    public static final int CeboMsrTriggerInputAlternating       = 0xCEB01904;

    // Counter configuration constants

    /**
     * Count the rising edges on this input.
     */
    public static final int CeboMsrCounterConfigRisingEdge        = 0xCEB01A00;

    /**
     * Count the falling edges on this input.
     */
    public static final int CeboMsrCounterConfigFallingEdge        = 0xCEB01A01;

    /**
     * Count all edges on this input.
     */
    public static final int CeboMsrCounterConfigAlternating        = 0xCEB01A02;

    static {
        // The native library name is derived from the package version, if present in the manifest
        String version = SystemConnector.class.getPackage().getImplementationVersion();
        // getImplementationVersion returns null when the package carries no manifest version, so a
        // fixed fallback keeps the library name well formed.
        if (version == null) {
            // With this fallback the name becomes "cebomsr-0.0.0"; with a manifest version of
            // 1.2.3 it would be "cebomsr-1.2.3".
            version = "0.0.0";
        }
        // Any exception thrown here surfaces as ExceptionInInitializerError on first use of the
        // class, and later uses fail with NoClassDefFoundError.
        Native.register(Loader.prepareLib(".miredex/cebomsr", "cebomsr",
                "cebomsr-" + version));
    }

    // system functions
    private SystemConnector() {
    }

    /**
     * Writes the version text into the caller's buffer; stringLength must not exceed the array
     * length because the native side writes through the raw pointer.
     */
    public static native int CeboMsrGetApiVersion(byte[] versionString, int stringLength);

    /**
     * Takes one of the CeboMsrType constants as the filter and writes device codes into the
     * caller's array.
     */
    public static native int CeboMsrBeginEnumerate(int[] devices, int deviceType);
    /**
     * Turns a device code from enumeration into a model name, a device type in deviceType[0] and
     * an identifier string that CeboMsrOpen accepts.
     */
    public static native int CeboMsrGetIdentifier(int deviceCode, byte[] model,
            int modelLength, int[] deviceType, byte[] identifier, int identifierLength);
    /**
     * On success handle[0] holds the handle used by every other device function until
     * CeboMsrClose.
     */
    public static native int CeboMsrOpen(byte[] identifier, int[] handle);
    public static native int CeboMsrClose(int handle);
    public static native int CeboMsrResetDevice(int handle);
    /**
     * The mask is built from the peripheral reset mask constants, e.g.
     * CeboMsrPeripheralResetMaskInputFifo.
     */
    public static native int CeboMsrResetPeripherals(int handle, int peripheralResetMask);
    /**
     * parameterId is one of the small CeboParameter values from 0 to 8, not one of the large I/O
     * IDs; the result is written to value[0].
     */
    public static native int CeboMsrGetDeviceParameter(int handle, int parameterId, int[] value);
    public static native int CeboMsrGetDigitalPortIoCount(int handle, int digitalPortId, int[] ioCount);
    /**
     * Trigger calls this with its interface ID and a MaxIdentLength buffer to read its name once
     * at construction.
     */
    public static native int CeboMsrGetPeripheralName(int handle, int peripheralId, byte[] name, int length);
    public static native int CeboMsrGetDigitalPortIoName(int handle, int digitalPortId, int digitalPortIoId, byte[] name, int length);
    public static native int CeboMsrEnumerateRanges(int handle, int interfaceId, int rangeIndex, int[] rangeId);
    /**
     * Writes the range limits to minValue[0] and maxValue[0] for a range ID obtained from
     * CeboMsrEnumerateRanges.
     */
    public static native int CeboMsrGetRangeMinMax(int handle, int interfaceId, int rangeId, float[] minValue, float[] maxValue);
    public static native int CeboMsrGetDefaultAnalogInputInterChannelDelay(int handle, int rangeId, int oversampling, int[] maxDelay);
    public static native int CeboMsrGetMinAnalogInputInterChannelDelay(int handle, int interfaceId, int[] value);
    public static native int CeboMsrGetSerialNumber(int handle, byte[] serialNumber, int serialNumberLength);
    public static native int CeboMsrGetTemperature(int handle, float[] temperature);

    public static native int CeboMsrSetLed(int handle, int ledId, int enable);
    public static native int CeboMsrGetReferenceCurrent(int handle, int currentSourceId, float[] current);
    public static native int CeboMsrSetWatchdogTimeout(int handle, int timeout);
    public static native int CeboMsrGetWatchdogTimeout(int handle, int[] timeout);
    public static native int CeboMsrSetDigitalPortOutputEnableMask(int handle, int digitalPortId, int mask);
    /**
     * Besides applying the range and oversampling, writes a sample interval back into
     * sampleInterval[0].
     */
    public static native int CeboMsrSetAnalogInputParameters(int handle, int interfaceId, int rangeId, int oversamplingId, int[] sampleInterval);
    public static native int CeboMsrGetAnalogInputParameters(int handle, int interfaceId, int[] rangeId, int[] oversamplingId);
    /**
     * config carries one of the trigger configuration constants; Trigger.setConfig passes the ID
     * stored in its TriggerConfig enum.
     */
    public static native int CeboMsrSetTriggerConfig(int handle, int triggerId, int config);
    /**
     * Trigger.getConfig maps the returned value through TriggerConfig.getById, which throws
     * IllegalArgumentException for any value outside the five trigger constants.
     */
    public static native int CeboMsrGetTriggerConfig(int handle, int triggerId, int[] config);
    /**
     * enable is passed as 1 or 0, and the getter's result is read as true for any nonzero value.
     */
    public static native int CeboMsrSetTriggerEnable(int handle, int triggerId, int enable);
    public static native int CeboMsrGetTriggerEnable(int handle, int triggerId, int[] enable);
    public static native int CeboMsrResetCounter(int handle, int counterId);
    /**
     * config takes one of the counter configuration constants for rising, falling or all edges.
     */
    public static native int CeboMsrSetCounterConfig(int handle, int counterId, int config);
    public static native int CeboMsrGetCounterConfig(int handle, int counterId, int[] config);
    public static native int CeboMsrSetCounterEnable(int handle, int counterId, int enable);
    public static native int CeboMsrGetCounterEnable(int handle, int counterId, int[] enable);

    // data acquisition functions
    public static native int CeboMsrCalculateMaxBufferedInputFrames(int handle, int[] maxInputFrames);
    /**
     * interfaceIdCount should equal the number of IDs actually set in the array, since the native
     * side reads only that many.
     */
    public static native int CeboMsrSetupInputFrame(int handle, int[] interfaceIds, int interfaceIdCount);
    /**
     * The actual sample interval chosen by the device is written to sampleInterval[0].
     */
    public static native int CeboMsrStartDataAcquisition(int handle, int samplesPerFrameId, float minSampleRate, int bufferSize, float[] sampleInterval);
    public static native int CeboMsrStopDataAcquisition(int handle);
    public static native int CeboMsrReadBlocking(int handle, float[] analogValues, int[] digitalValues, int timeoutInMs);
    public static native int CeboMsrReadNonBlocking(int handle, float[] analogValues, int[] digitalValues, int[] maxFrameCount);

    public static native int CeboMsrReadDigitalPort(int handle, int digitalPortId, int[] value);
    public static native int CeboMsrReadAnalogInput(int handle, int analogInputId, float[] value);
    public static native int CeboMsrReadFrame(int handle, float[] analogValues, int[] digitalValues);
    /**
     * The count is returned in a long array, so it is read as a 64-bit value.
     */
    public static native int CeboMsrReadCounter(int handle, int counterId, long[] count);
    /**
     * Defines which outputs the arrays of CeboMsrWriteFrame cover, in the order of the given IDs.
     */
    public static native int CeboMsrSetupOutputFrame(int handle, int[] interfaceIds, int interfaceIdCount);
    public static native int CeboMsrWriteDigitalPort(int handle, int digitalPortId, int value);
    public static native int CeboMsrWriteAnalogOutput(int handle, int analogOutputId, float value);
    /**
     * OutputFrame holds one float per analog output and one int per digital port, the same pair of
     * arrays this call takes.
     */
    public static native int CeboMsrWriteFrame(int handle, float[] analogValues, int[] digitalValues);

    // register functions
    public static native int __CeboMsrReadBlock(int handle, int deviceAddress, byte[] data,
            int byteCount);

    /**
     * Writes byteCount bytes from data, so byteCount must not exceed the array length.
     */
    public static native int __CeboMsrWriteBlock(int handle, int deviceAddress, byte[] data,
            int byteCount);

    /**
     * The register value is returned in data[0].
     */
    public static native int __CeboMsrReadRegister(int handle, int registerAddress, int[] data);

    public static native int __CeboMsrWriteRegister(int handle, int registerAddress, int data);

}
