package com.miredex.cebomsr;

/**
 * Represents a measurement range suppported by an analog input.
 *
 * See the CeBo MSR User Guide for more information about the analog inputs
 * and the supported ranges.
 */
public final class Range {
    private final int _interfaceId;
    private final float _minValue;
    private final float _maxValue;
    /**
     * Only min and max are public. The interface id and delay stay package-private.
     */
    private final int _defaultInterChannelDelay;

    int getInterfaceId() {
        return _interfaceId;
    }

    int getDefaultInterChannelDelay() {
        return _defaultInterChannelDelay;
    }

    /**
     * Values are stored as given, with no check that minValue is below maxValue.
     */
    Range(int interfaceId, float minValue, float maxValue, int defaultInterChannelDelay) {
        _interfaceId = interfaceId;
        _minValue = minValue;
        _maxValue = maxValue;
        _defaultInterChannelDelay = defaultInterChannelDelay;
    }

    /**
     * Returns the minimum value which can be read with this range.
     *
     * @return Minimum range voltage in unit of Volt.
     */
    public float getMinValue() {
        return _minValue;
    }

    /**
     * Returns the maximum value which can be read with this range.
     *
     * @return Maximum range voltage in unit of Volt.
     */
    public float getMaxValue() {
        return _maxValue;
    }

    /**
     * Returns a string representation of this range.
     */
    @Override
    public String toString() {
        return "Range: " + _minValue + "V - " + _maxValue + "V";
    }
}
