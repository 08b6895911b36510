package com.miredex.apps.cebomultilogger;

public class Interval {
	private final double lower;

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}

	private final double upper;

	public Interval(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}
}
