package com.miredex.cebomsr;

/**
 * A frame, which can used to set output values by {@link com.miredex.cebomsr.Device#writeFrame(OutputFrame)}.
 * Contains the output values for all active output peripherals (digital ports and analog outputs).
 * Use {@link com.miredex.cebomsr.Device#setupDataAcquisition(int, int, int, int, int)} to define
 * which peripherals are used.
 */
public final class OutputFrame
{
    private final float[] _analogValues;
    private final int[] _digitalValues;

    /**
     * Returns the backing array itself, so writes through setDigitalPort and setAnalogOutput show
     * up here without copying.
     */
    float[] getAnalogValues() {
        return _analogValues;
    }

    int[] getDigitalValues() {
        return _digitalValues;
    }

    /**
     * The array lengths fix how many outputs the frame carries. An index below the documented
     * limit can still throw ArrayIndexOutOfBoundsException if the frame was built smaller.
     */
    OutputFrame(int analogOutputCount, int digitalPortCount) {
        _analogValues = new float[analogOutputCount];
        _digitalValues = new int[digitalPortCount];
    }

    /**
     * Sets the value of a digital port in this frame. When the frame is written to the device,
     * only bits, which are selected in the output enable mask (see
     * {@link com.miredex.cebomsr.Device#setDigitalPortOutputEnableMask(DigitalPort, int)} are affected.
     *
     * @param digitalPort Index of desired digital port in range 0 <= {@code digitalPort} < 8.
     * @param value New output value.
     */
    public void setDigitalPort(int digitalPort, int value) {
        // The only index check is the array bound; a frame with 2 ports rejects port 5 even though
        // the documented range allows it.
        _digitalValues[digitalPort] = value;
    }

    /**
     * Sets the value of an analog output in this frame.
     *
     * @param analogOutput Index of desired analog output in range 0 <= {@code analogOutput} < 2.
     * @param value New output value in units of Volt.
     */
    public void setAnalogOutput(int analogOutput, float value) {
        _analogValues[analogOutput] = value;
    }

    /**
     * Returns a string representation of this frame.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("OutputFrame: \n");

        for(int i = 0; i < _analogValues.length; ++i)
            sb.append(String.format("AnalogOutput #%d = %.2f V \n",  i, _analogValues[i]));

        // The hex form pads to two digits, so 10 prints as "0x0a"; a negative value prints all
        // eight hex digits.
        for(int i = 0; i < _digitalValues.length; ++i)
            sb.append(String.format("DigitalPort #%d = %d (0x%02x) \n",  i, _digitalValues[i], _digitalValues[i]));

        return sb.toString();
    }
}
