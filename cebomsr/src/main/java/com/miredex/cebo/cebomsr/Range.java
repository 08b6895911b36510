package com.miredex.cebo.cebomsr;

public final class Range {
    /**
     * Obtain the native range index
     */
    int getIndex() {
        return index;
    }

    /**
     * Obtain the native interchannel delay
     */
    int getDefaultIcd() {
        return defaultIcd;
    }

    private final int index;
    private final float min;
    private final float max;
    private final int defaultIcd;

    Range(int index, float min, float max, int defaultIcd) {
        this.index = index;
        this.min = min;
        this.max = max;
        this.defaultIcd = defaultIcd;
    }

    /**
     * Lower range limit
     * @return min. possible electrical level
     */
    public float getMin() {
        return min;
    }

    /**
     * Upper range limit
     * @return max. possible electrical level
     */
    public float getMax() {
        return max;
    }

    @Override
    public String toString() {
        return "Range: " + min + "V - " + max + "V";
    }
}
