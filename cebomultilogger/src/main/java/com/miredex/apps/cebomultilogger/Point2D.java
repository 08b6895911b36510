/*
 * An immutable pair of double coordinates, set once in the constructor.
 */
package com.miredex.apps.cebomultilogger;

public class Point2D {
	private final double x;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	private final double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
