/*
 * Binds the cebomsr native library to static Java methods through JNA direct mapping and turns its
 * error codes into Java exceptions. The library file is chosen by platform and, on Windows, by JVM
 * architecture, and it is bound once when the class initializes. Every bound function that reports
 * status returns an int where 0 means success. Callers pass that value through checkError, which
 * fetches the library's error text and throws. Results come back through one-element arrays and
 * caller-allocated byte buffers.
 */
package com.miredex.cebo.cebomsr;

import com.sun.jna.Native;
import com.sun.jna.Platform;

import java.io.IOException;

final class SystemConnector {

    /**
     * For example, an os.arch of "amd64" contains "64" and picks the x86_64 build, while "x86"
     * picks the 32-bit build. Any non-Windows platform uses the plain name.
     */
    private static String getLibraryName() {
        if (Platform.isWindows()) {
            String arch = System.getProperty("os.arch");
            if (arch.contains("64"))
                return "cebomsr-1.6-x86_64";
            else
                return "cebomsr-1.6-x86";
        } else
            return "cebomsr-1.6";
    }

    private static boolean loaded = true;

    static {
    	// Runs once at class initialization. If the library cannot be loaded, the class fails to
    	// initialize and none of the native methods can be used.
    	Native.register(getLibraryName());
    }

    /**
     * Gives the byte length that checkError allocates for the message CeboMsrGetError then fills.
     */
    public static native int CeboMsrGetErrorLength(int error);

    public static native void CeboMsrGetError(int error, byte[] buffer);

    /**
     * Returns silently for 0. For any other code, it fetches the message text and throws an
     * exception whose type depends on the top byte. Callers therefore see unchecked exceptions for
     * every group except 0x10.
     */
    public static void checkError(int error) throws IOException {
        if (error != 0) {
            int gotLen = CeboMsrGetErrorLength(error);
            byte[] errorData = new byte[gotLen];
            CeboMsrGetError(error, errorData);
            String errorText = new String(errorData);

            // Masking to an unsigned long first keeps the shift from sign-extending. Code
            // 0x80000001 is a negative int, yet it becomes 2147483649, and shifting right by 24
            // gives 0x80, the argument case.
            switch ((int) ((error & 0xFFFFFFFFL) >> 24)) {
                case 0x10: // exception
                    throw new IOException(errorText);
                case 0x20: // invalid states
                    throw new IllegalStateException(errorText);
                case 0x40: // index out of range
                    throw new IndexOutOfBoundsException(errorText);
                case 0x80: // argument exception
                    throw new IllegalArgumentException(errorText);
                default:
                    throw new RuntimeException("(internal) Unhandled error: " + errorText);
            }
        }
    }


    // ************************************************************
    // *
    // *  Query driver Information
    // *
    // ************************************************************

    public static native int CeboMsrGetApiVersion(byte[] version);

    // ************************************************************
    // *
    // *  Enumerate Devices
    // *
    // ************************************************************

    public static native int CeboMsrBeginEnumerate(int[] numberOfDevices/*[out]*/, int deviceTypeID/*[in]*/);

    public static native int CeboMsrGetIdentifier(int device/*[in]*/, byte[] interfaceId/*[out]*/, int[] deviceType/*[out]*/, byte[] description/*[out]*/);

    // ************************************************************
    // *
    // *  Open / Close Devices
    // *
    // ************************************************************

    public static native int CeboMsrOpen(byte[] interfaceId/*[in]*/, int[] deviceHandle/*[out]*/);

    /**
     * CeboDevice.close calls this without checkError.
     */
    public static native int CeboMsrClose(int deviceHandle/*[in]*/);

    // ************************************************************
    // *
    // *  Configure Devices
    // *
    // ************************************************************

    public static native int CeboMsrResetDevice(int deviceHandle/*[in]*/);

    /**
     * CeboDevice reads its channel counts and frame capacity through this call.
     */
    public static native int CeboMsrGetDeviceParameter(int deviceHandle/*[in]*/, int parameterID/*[in]*/, int[] value/*[out]*/);

    public static native int CeboMsrGetDigitalPortIoCount(int deviceHandle/*[in]*/, int peripheralIndex/*[in]*/, int[] value/*[out]*/);

    public static native int CeboMsrGetPeripheralName(int deviceHandle/*[in]*/, int peripheralId/*[in]*/, byte[] name/*[out]*/);

    public static native int CeboMsrGetDigitalPortIoName(int deviceHandle/*[in]*/, int peripheralIndex/*[in]*/, int ioIndex/*[in]*/, byte[] name/*[out]*/);

    /**
     * AnalogInput and AnalogOutput call this with positions 0, 1, 2 and so on, and stop when
     * rangeId comes back as their sentinel value.
     */
    public static native int CeboMsrEnumerateRanges(int deviceHandle/*[in]*/, int channelId/*[in]*/, int inputRange/*[in]*/, int[] rangeId/*[out]*/);

    public static native int CeboMsrGetRangeMinMax(int deviceHandle/*[in]*/, int channelId/*[in]*/, int rangeId/*[in]*/, float[] min/*[out]*/, float[] max/*[out]*/);

    public static native int CeboMsrGetDefaultAnalogInputInterChannelDelay(int deviceHandle/*[in]*/, int channelId/*[in]*/, int rangeId/*[in]*/, int[] icd/*[out]*/);

    public static native int CeboMsrGetMinAnalogInputInterChannelDelay(int deviceHandle/*[in]*/, int channelId/*[in]*/, int[] icd/*[out]*/);

    // ************************************************************
    // *
    // *  Device Information
    // *
    // ************************************************************

    public static native int CeboMsrGetSerialNumber(int deviceHandle /*[in]*/, byte[] serialNumber/*[out]*/);

    public static native int CeboMsrGetTemperature(int deviceHandle/*[in]*/, float[] temperature/*[out]*/);

    // ************************************************************
    // *
    // *  Signal properties
    // *
    // ************************************************************

    public static native int CeboMsrGetReferenceCurrent(int deviceHandle/*[in]*/, int channelId/*[in]*/, float[] current/*[out]*/);

    // ************************************************************
    // *
    // *  Force/Set Status
    // *
    // ************************************************************

    public static native int CeboMsrSetDigitalPortOutputEnableMask(int deviceHandle/*[in]*/, int peripheralIndex/*[in]*/, int mask/*[in]*/);

    /**
     * AnalogInput.setRange calls this with -1 as the delay.
     */
    public static native int CeboMsrSetAnalogInputParameters(int deviceHandle/*[in]*/, int channelId/*[in]*/, int rangeId, int interChannelDelay, int[] actualIcd /*[out]*/);

    public static native int CeboMsrGetAnalogInputParameters(int deviceHandle /*[in]*/, int channelId/*[in]*/, int[] rangeId/*[out]*/, int[] interChannelDelay/*[out]*/);

    public static native int CeboMsrSetTriggerConfig(int deviceHandle/*[in]*/, int channelId/*[in]*/, int triggerConfig/*[in]*/);

    public static native int CeboMsrSetTriggerEnable(int deviceHandle/*[in]*/, int channelId/*[in]*/, int triggerState/*[in]*/);

    public static native int CeboMsrResetCounter(int deviceHandle/*[in]*/, int channelId/*[in]*/);

    public static native int CeboMsrSetCounterEnable(int deviceHandle/*[in]*/, int channelId/*[in]*/, int counterState/*[in]*/);


    // ************************************************************
    // *
    // *  Read Values
    // *
    // ************************************************************

    public static native int CeboMsrSetupInputFrame(int deviceHandle/*[in]*/, int[] channels/*[in]*/, int channelCount/*[in]*/);

    /**
     * CeboDevice passes nbFrames as a positive count, or as -1 for continuous and default-rate
     * starts; triggered is 1 or 0.
     */
    public static native int CeboMsrStartDataAcquisition(int deviceHandle /*[in]*/, int triggered /*[in]*/, float frameRate /*[in]*/, int nbFrames /*[in]*/, float[] actualFrameRate );

    public static native int CeboMsrStopDataAcquisition(int deviceHandle/*[in]*/);

    /**
     * CeboDevice.readFrames sizes both arrays as nbFrames times its per-frame value counts.
     */
    public static native int CeboMsrReadBlocking(int deviceHandle/*[in]*/, float[] analogData/*[out]*/, int[] digitalData/*[out]*/, int nbFrames/*[in]*/);

    /**
     * The number of frames written comes back in frameCount. CeboDevice sizes the arrays for its
     * maximum number of buffered frames.
     */
    public static native int CeboMsrReadNonBlocking(int deviceHandle/*[in]*/, float[] analogData/*[out]*/, int[] digitalData/*[out]*/, int[] frameCount/*[out]*/);

    public static native int CeboMsrReadDigitalPort(int deviceHandle/*[in]*/, int peripheralIndex/*[in]*/, int[] value /*[out]*/);

    public static native int CeboMsrReadAnalogInput(int deviceHandle/*[in]*/, int channelId/*[in]*/, float[] value/*[out]*/);

    public static native int CeboMsrReadFrame(int deviceHandle/*[in]*/, float[] analogData/*[out]*/, int[] digitalData/*[out]*/);

    /**
     * JNA maps Java long to a 64-bit native integer.
     */
    public static native int CeboMsrReadCounter(int deviceHandle/*[in]*/, int channelId/*[in]*/, long valueFrequency[]/*[out]*/);

    // ************************************************************
    // *
    // *  Write Values
    // *
    // ************************************************************

    public static native int CeboMsrSetupOutputFrame(int deviceHandle/*[in]*/, int[] channels/*[in]*/, int channelCount/*[in]*/);

    public static native int CeboMsrWriteDigitalPort(int deviceHandle/*[in]*/, int peripheralIndex/*[in]*/, int value/*[in]*/);

    public static native int CeboMsrWriteAnalogOutput(int deviceHandle/*[in]*/, int peripheralIndex/*[in]*/, float value/*[in]*/);

    /**
     * CeboDevice.writeFrame passes the analog and digital arrays of an OutputFrame.
     */
    public static native int CeboMsrWriteFrame(int deviceHandle/*[in]*/, float[] analogData/*[in]*/, int[] digitalData/*[in]*/);
}
