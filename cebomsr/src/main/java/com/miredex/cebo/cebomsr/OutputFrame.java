package com.miredex.cebo.cebomsr;

/**
 * The class OutputFrame holds the data that can be written by a writeFrame operation.
 *
 */
public final class OutputFrame {

	float[] getAnalogValues() {
		return analogValues;
	}

	int[] getDigitalValues() {
		return digitalValues;
	}

	private final float[] analogValues;
	private final int[] digitalValues;

	OutputFrame(int analogCount, int digitalCount) {
		analogValues = new float[analogCount];
		digitalValues = new int[digitalCount];
	}

	/**
	 *
	 * Sets the output value for the digital port specified by the index parameter.
	 *
	 */
	public void setDigitalValue(int index, int value) {
		digitalValues[index] = value;
	}

	/**
	 *
	 * Sets the output value for the analog output specified by the index parameter.
	 *
	 */
	public void setAnalogValue(int index, float value) {
		analogValues[index] = value;
	}

        @Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("OutputFrame: \n");
		for (int i = 0; i < analogValues.length; ++i) {
			sb.append(String.format("AnalogOutput #%d = %.2f V \n", i, analogValues[i]));
		}

		for (int i = 0; i < digitalValues.length; ++i) {
			sb.append(String.format("DigitalPort #%d = %d (0x%02x) \n", i, digitalValues[i], digitalValues[i]));
		}

		return sb.toString();
	}
}
