/*
 * Orders interpolation points by ascending x with Double.compare; points with equal x keep their
 * insertion order because Collections.sort is stable.
 */
package com.miredex.apps.cebomultilogger;

import java.util.Comparator;

/**
 * Comparator for interpolation points
 */
class PointComparator implements Comparator {

	final InterpolationTable table;

	PointComparator(InterpolationTable table) {
		this.table = table;
	}

	public int comparePoints(Point2D a, Point2D b) {
		return Double.compare(a.getX(), b.getX());
	}

	/**
	 * Delegates comparison to {@link #comparePoints(Point2D, Point2D)}
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		return comparePoints((Point2D) arg0, (Point2D) arg1);
	}
}
