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

	public int comparePoints(Interval a, Interval b) {
		return Double.compare(a.getLower(), b.getLower());
	}

	/**
	 * Delegates comparison to {@link #comparePoints(Interval, Interval)}
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		return comparePoints((Interval) arg0, (Interval) arg1);
	}
}
