package com.miredex.apps.cebomultilogger;

public class Point2D {
	private final double lower;

	public double getX() {
		return lower;
	}

	public double getY() {
		return upper;
	}

	private final double upper;

	public Point2D(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
	}
}
