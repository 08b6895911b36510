package com.miredex.cebo.cebomsr;

/**
 * The type InputFrame is used to hold a single acquired frame of data returned by a readFrame
 * operation.
 *
 */
public final class InputFrame {

    private final float[] voltages;
    private final int[] rawWords;
    private final int singleEndedOffset;
    private final int singleEndedCount;
    private final int differentialOffset;
    private final int differentialCount;
    private final int digitalOffset;
    private final int digitalCount;
    private final int counterOffset;
    private final int counterCount;
    private final int triggerOffset;
    private final int triggerCount;

    InputFrame(float[] voltages, int[] rawWords, int singleEndedOffset, int singleEndedCount, int differentialOffset,
               int differentialCount, int digitalOffset, int digitalCount, int counterOffset, int counterCount,
               int triggerOffset, int triggerCount) {
        this.rawWords = rawWords;
        this.voltages = voltages;
        this.singleEndedOffset = singleEndedOffset;
        this.singleEndedCount = singleEndedCount;
        this.differentialOffset = differentialOffset;
        this.differentialCount = differentialCount;
        this.digitalOffset = digitalOffset;
        this.digitalCount = digitalCount;
        this.counterOffset = counterOffset;
        this.counterCount = counterCount;
        this.triggerOffset = triggerOffset;
        this.triggerCount = triggerCount;
    }

    /**
     *
     * Returns the voltage acquired on the single ended channel specified by the channel index
     * parameter.
     *
     */
    public float getSingleEnded(int index) {
        if (index < 0 || index >= singleEndedCount) {
            throw new IndexOutOfBoundsException();
        }

        return voltages[singleEndedOffset + index];
    }

    /**
     * Returns the voltage acquired on the differential channel specified by the channel index
     * parameter.
     *
     */
    public float getDifferential(int index) {
        if (index < 0 || index >= differentialCount) {
            throw new IndexOutOfBoundsException();
        }

        return voltages[differentialOffset + index];
    }

    /**
     *
     * Returns the digital port value acquired on the digital port specified by the channel index
     * parameter.
     *
     */
    public int getDigitalPort(int index) {
        if (index < 0 || index >= digitalCount) {
            throw new IndexOutOfBoundsException();
        }
        return rawWords[digitalOffset + index];
    }

    /**
     * Returns the state of a trigger input.
     *
     */
    public boolean isTriggerHigh(int index) {
        if (index < 0 || index >= triggerCount) {
            throw new IndexOutOfBoundsException();
        }
        return rawWords[triggerOffset + index] != 0;
    }

    /**
     *
     * Returns the counter value acquired on the counter specified by the channel index parameter,
     * read as an unsigned 32 bit value.
     *
     */
    public long getCounter(int index) {
        if (index < 0 || index >= counterCount) {
            throw new IndexOutOfBoundsException();
        }

        return rawWords[counterOffset + index] & 0xFFFFFFFFL;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("InputFrame: \n");
        for (int i = 0; i < singleEndedCount; ++i) {
            sb.append(String.format("SingleEnded #%d = %.2f V \n", i, getSingleEnded(i)));
        }

        for (int i = 0; i < differentialCount; ++i) {
            sb.append(String.format("Differential #%d = %.2f V \n", i, getDifferential(i)));
        }

        for (int i = 0; i < digitalCount; ++i) {
            sb.append(String.format("DigitalPort #%d = %d (0x%02x) \n", i, getDigitalPort(i), getDigitalPort(i)));
        }

        for (int i = 0; i < counterCount; ++i) {
            sb.append(String.format("Counter #%d = %d (0x%02x) \n", i, getCounter(i), getCounter(i)));
        }

        for (int i = 0; i < triggerCount; ++i) {
            sb.append(String.format("Trigger #%d = %s \n", i, isTriggerHigh(i) ? "high" : "low"));
        }

        return sb.toString();
    }
}
