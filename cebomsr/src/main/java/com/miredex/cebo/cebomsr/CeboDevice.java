/*
 * Wraps one measurement device identified by name and owns its native handle. open obtains the
 * handle and then builds the channel objects of each kind. Their constructors already query the
 * device, so the handle has to be set first; close releases it and sets it back to -1. Acquisition
 * uses setupInputFrame, a start method, the read methods and stopAcquisition, each forwarding to
 * the library with the handle. Read buffers are sized from the device's full channel counts: each
 * frame holds single-ended then differential floats, and digital port, counter and auxiliary ints,
 * which buildFrames slices into InputFrame objects.
 */
package com.miredex.cebo.cebomsr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CeboDevice {

    /**
     * Reads one integer device setting through the current handle. open uses ids 0 to 5, 7 and 8
     * as channel counts and id 6 as the buffered frame capacity.
     */
    private int getDeviceParameter(final int parameterId) throws IOException {
        int[] value = new int[1];
        SystemConnector.checkError(SystemConnector.CeboMsrGetDeviceParameter(handle, parameterId, value));
        return value[0];
    }

    /**
     * -1 marks a closed device. open replaces it with the library's handle and close restores -1.
     */
    private int handle = -1;

    int getHandle() {
        return handle;
    }

    private final String deviceName;

    private final DeviceType type;

    private final String description;

    /**
     * The channel lists are filled by open and exposed only as read-only views. Clearing them at
     * the start of each open keeps a second open from duplicating entries.
     */
    private final List singleEndedInputs = new ArrayList();

    private final List differentialInputs = new ArrayList();

    private final List analogOutputs = new ArrayList();

    private final List digitalPorts = new ArrayList();

    private final List counters = new ArrayList();

    private final List auxInputs = new ArrayList();

    private final List leds = new ArrayList();

    private final List currentSources = new ArrayList();


    CeboDevice(final String deviceName, final DeviceType type, final String description) {
        this.deviceName = deviceName;
        this.type = type;
        this.description = description;
    }

    public void open() throws IOException {
        int[] deviceHandle = new int[1];
        // The name is encoded with the platform default charset and copied into an array one byte
        // longer, which leaves a trailing zero byte as a C string terminator; "Dev1" becomes five
        // bytes.
        byte[] nameBytes = deviceName.getBytes();
        byte[] identifier = new byte[nameBytes.length + 1];
        System.arraycopy(nameBytes, 0, identifier, 0, nameBytes.length);

        SystemConnector.checkError(SystemConnector.CeboMsrOpen(identifier, deviceHandle));
        // Stored before any channel object is built, because every channel constructor reads the
        // handle through getHandle.
        handle = deviceHandle[0];

        // Retrieve lists of physical and digital channels
        singleEndedInputs.clear();
        // Each channel gets a fixed base id plus its position i, and keeps i alone as its display
        // index. The loop bound is read from the device on every iteration.
        for (int i = 0; i < getDeviceParameter(0); i++)
            singleEndedInputs.add(new AnalogInput(this, -827322112 + i, InputMode.SingleEnded, i));

        differentialInputs.clear();
        for (int i = 0; i < getDeviceParameter(1); i++)
            differentialInputs.add(new AnalogInput(this, -827321856 + i, InputMode.Differential, i));

        analogOutputs.clear();
        for (int i = 0; i < getDeviceParameter(2); i++)
            analogOutputs.add(new AnalogOutput(this, -827321600 + i, i));

        digitalPorts.clear();
        for (int i = 0; i < getDeviceParameter(3); i++)
            digitalPorts.add(new DigitalPort(this, -827322368 + i, i));

        counters.clear();
        for (int i = 0; i < getDeviceParameter(4); i++)
            counters.add(new Counter(this, -827321088 + i, i));

        auxInputs.clear();
        for (int i = 0; i < getDeviceParameter(5); i++)
            auxInputs.add(new Trigger(this, -827320832 + i, i));
        
        currentSources.clear();
        for (int i = 0; i < getDeviceParameter(7); i++)
            currentSources.add(new CurrentSource(this, -827320576 + i, i));

        leds.clear();
        for (int i = 0; i < getDeviceParameter(8); i++)
            leds.add(new Peripheral(this, -827320320 + i, 0));

        // Sizes the buffers used by readAvailableFrames; it stays -1 until open has run.
        maxFrames = getDeviceParameter(6);
    }

    /**
     * The close result is not passed to checkError, so this method does not throw on a library
     * error code.
     */
    public void close() {
        SystemConnector.CeboMsrClose(handle);
        handle = -1;
    }

    public void reset() throws IOException {
        SystemConnector.checkError(SystemConnector.CeboMsrResetDevice(handle));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceType getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getSerialNumber() throws IOException {
        byte[] serialNumber = new byte[1024];
        SystemConnector.checkError(SystemConnector.CeboMsrGetSerialNumber(handle, serialNumber));
        return NativeStrings.bytesToString(serialNumber);
    }

    public float getTemperature() throws IOException {
        float[] t = new float[1];
        SystemConnector.checkError(SystemConnector.CeboMsrGetTemperature(handle, t));
        return t[0];
    }

    /**
     * Gets the number of single ended inputs.
     *
     * @return number of single ended inputs.
     */
    private int countSingleEnded() {
        return singleEndedInputs.size();
    }

    /**
     * Gets the number of differential inputs.
     *
     * @return number of differential inputs.
     */
    private int countDifferential() {
        return differentialInputs.size();
    }

    /**
     * Gets the number of analog outputs.
     *
     * @return number of analog outputs.
     */
    private int countAnalogOutputs() {
        return analogOutputs.size();
    }

    /**
     * Gets the number of digital ports.
     *
     * @return number of digital ports.
     */
    private int countDigitalPorts() {
        return digitalPorts.size();
    }

    /**
     * Gets the number of counters.
     *
     * @return number of counters.
     */
    private int countCounters() {
        return counters.size();
    }

    /**
     * Gets the number of auxiliary inputs like triggers.
     *
     * @return number of auxiliary inputs.
     */
    private int countAux() {
        return auxInputs.size();
    }

    /**
     * Calculates the number of float values per frame.
     *
     * @return number of floats per frame.
     */
    private int floatsPerFrame() {
        // For example, 4 single-ended and 2 differential inputs give 6 floats per frame.
        return countSingleEnded() + countDifferential();
    }

    /**
     * Calculates the number of integer values per frame.
     *
     * @return number of integer values per frame.
     */
    private int intsPerFrame() {
        // For example, 2 digital ports, 1 counter and 1 auxiliary input give 4 ints per frame.
        return countDigitalPorts() + countCounters() + countAux();
    }

    /**
     * Retrieves the number of analog output channels.
     *
     * @return number of analog outputs.
     */
    private int getAnalogOutputCount() {
        return countAnalogOutputs();
    }

    /**
     * Retrieves the number of digital port channels.
     *
     * @return number of digital ports.
     */
    private int getDigitalPortCount() {
        return countDigitalPorts();
    }

    private int maxFrames = -1;

    /**
     * Retrieves the maximal number of frames in the internal buffer.
     *
     * @return maximal number of buffered frames.
     */
    private int getMaxFrames() {
        return maxFrames;
    }

    /**
     * Creates frames of input values.
     *
     * @param analog      values.
     * @param digital     values.
     * @param frameCount  number of frames.
     * @return list of InputFrame objects.
     */
    private List buildFrames(final float[] analog, final int[] digital, final int frameCount) {
        // Every frame shares the two arrays and receives a start position and a count for each
        // group. With 4 single-ended inputs, 2 differential inputs, 2 ports, 1 counter and 1 aux
        // input, frame 1 reads single-ended floats 6–9 and differential floats 10–11. Its digital
        // ports are ints 4–5, the counter is int 6 and the aux input is int 7.
        List frames = new ArrayList();
        int analogIdx = 0;
        int digitalIdx = 0;
        for (int frameIdx = 0; frameIdx < frameCount; frameIdx++) {
            frames.add(new InputFrame(analog, digital, analogIdx, countSingleEnded(), analogIdx + countSingleEnded(), countDifferential(), digitalIdx, countDigitalPorts(),
                digitalIdx + countDigitalPorts(), countCounters(), digitalIdx + countDigitalPorts() + countCounters(), countAux()));
            analogIdx += floatsPerFrame();
            digitalIdx += intsPerFrame();
        }

        return frames;
    }

    /**
     * Translates each channel into the id the library expects: analog inputs and counters by
     * channel id, digital ports by peripheral index and triggers by index. Any other type throws
     * IllegalArgumentException before the native setup runs. An empty argument list sends a
     * zero-length array.
     */
    public void setupInputFrame(final Channel... channel) throws IOException {
        int[] channelIds = new int[channel.length];
        for (int i = 0; i < channel.length; i++) {
            if (channel[i] instanceof AnalogInput)
                channelIds[i] = ((AnalogInput) channel[i]).getChannel();
            else if (channel[i] instanceof DigitalPort)
                channelIds[i] = ((DigitalPort) channel[i]).getPeripheralIndex();
            else if (channel[i] instanceof Trigger)
                channelIds[i] = ((Trigger) channel[i]).getIndex();
            else if (channel[i] instanceof Counter)
                channelIds[i] = ((Counter) channel[i]).getChannel();
            else
                throw new IllegalArgumentException("Unknown input.");
        }

        SystemConnector.checkError(SystemConnector.CeboMsrSetupInputFrame(handle, channelIds, channelIds.length));
    }

    public float startAcquisition(final float frameRate, final int frameCount, final boolean triggered) throws IOException {
        float[] actualFrameRate = new float[1];
        // Arguments are checked before any native call, so a rejected rate or count never reaches
        // the device.
        if (frameRate <= 0)
            throw new IllegalArgumentException("frameRate must be > 0");
        if (frameCount <= 0)
            throw new IllegalArgumentException("frameCount must be > 0");

        SystemConnector.checkError(SystemConnector.CeboMsrStartDataAcquisition(handle, triggered ? 1 : 0, frameRate, frameCount, actualFrameRate));
        // Returns the rate the library writes back rather than the requested value.
        return actualFrameRate[0];
    }

    public float startContinuous(final float frameRate, final boolean triggered) throws IOException {
        float[] actualFrameRate = new float[1];
        if (frameRate <= 0)
            throw new IllegalArgumentException("frameRate must be > 0");

        // Passes -1 as the frame count, where startAcquisition passes a positive count.
        SystemConnector.checkError(SystemConnector.CeboMsrStartDataAcquisition(handle, triggered ? 1 : 0, frameRate, -1, actualFrameRate));
        return actualFrameRate[0];
    }

    public void startAcquisitionAtDefaultRate() throws IOException {
        float[] actualFrameRate = new float[1];

        // Always starts triggered, with -1 for both rate and frame count; the reported rate is not
        // returned.
        SystemConnector.checkError(SystemConnector.CeboMsrStartDataAcquisition(handle, 1, -1, -1, actualFrameRate));
    }

    public void stopAcquisition() throws IOException {
        SystemConnector.checkError(SystemConnector.CeboMsrStopDataAcquisition(handle));
    }

    public List readFrames(final int frames) throws IOException {
        // Each buffer holds frames times the per-frame count. For example, 6 floats and 4 ints per
        // frame over 10 frames give 60 and 40 elements. A negative count throws
        // NegativeArraySizeException here.
        float[] analog = new float[floatsPerFrame() * frames];
        int[] digital = new int[intsPerFrame() * frames];

        SystemConnector.checkError(SystemConnector.CeboMsrReadBlocking(handle, analog, digital, frames));
        return buildFrames(analog, digital, frames);
    }

    public List readAvailableFrames() throws IOException {
        // Buffers are sized for the full buffered capacity because the number of ready frames is
        // known only after the call. Only the outFrames[0] frames the library reports become
        // InputFrame objects. open must have run so that maxFrames is set.
        float[] analog = new float[floatsPerFrame() * getMaxFrames()];
        int[] digital = new int[intsPerFrame() * getMaxFrames()];
        int[] outFrames = new int[1];

        SystemConnector.checkError(SystemConnector.CeboMsrReadNonBlocking(handle, analog, digital, outFrames));
        return buildFrames(analog, digital, outFrames[0]);
    }

    public InputFrame readFrame() throws IOException {
        float[] analog = new float[floatsPerFrame()];
        int[] digital = new int[intsPerFrame()];

        SystemConnector.checkError(SystemConnector.CeboMsrReadFrame(handle, analog, digital));
        // Reads a single frame, so every group offset starts from 0 rather than from a running
        // index.
        return new InputFrame(analog, digital, 0, countSingleEnded(), countSingleEnded(), countDifferential(), 0, countDigitalPorts(), countDigitalPorts(), countCounters(), countDigitalPorts()
            + countCounters(), countAux());
    }

    /**
     * Accepts analog outputs by channel id and digital ports by peripheral index; anything else
     * throws before the native call.
     */
    public void setupOutputFrame(final OutputChannel... channels) throws IOException {
        int[] channelIds = new int[channels.length];
        for (int i = 0; i < channels.length; i++) {
            if (channels[i] instanceof AnalogOutput)
                channelIds[i] = ((AnalogOutput) channels[i]).getChannel();
            else if (channels[i] instanceof DigitalPort)
                channelIds[i] = ((DigitalPort) channels[i]).getPeripheralIndex();
            else
                throw new IllegalArgumentException("Unknown output.");
        }

        SystemConnector.checkError(SystemConnector.CeboMsrSetupOutputFrame(handle, channelIds, channelIds.length));
    }

    public void writeFrame(final OutputFrame frame) throws IOException {
        SystemConnector.checkError(SystemConnector.CeboMsrWriteFrame(handle, frame.getAnalogValues(), frame.getDigitalValues()));
    }

    public OutputFrame createOutputFrame() {
        // Sized from the device's analog output and digital port counts, not from the channels
        // given to setupOutputFrame.
        return new OutputFrame(getAnalogOutputCount(), getDigitalPortCount());
    }

    /**
     * Read-only views of the live lists, so they show the channels built by the latest open.
     */
    public List getSingleEndedInputs() {
        return Collections.unmodifiableList(singleEndedInputs);
    }

    public List getDifferentialInputs() {
        return Collections.unmodifiableList(differentialInputs);
    }

    public List getAnalogOutputs() {
        return Collections.unmodifiableList(analogOutputs);
    }

    public List getDigitalPorts() {
        return Collections.unmodifiableList(digitalPorts);
    }

    public List getCounters() {
        return Collections.unmodifiableList(counters);
    }

    public List getAuxInputs() {
        return Collections.unmodifiableList(auxInputs);
    }
    
    public List getCurrentSources() {
        return Collections.unmodifiableList(currentSources);
    }

    @Override
    public String toString() {
        return "CeboMsr-Device: " + deviceName;
    }
}
