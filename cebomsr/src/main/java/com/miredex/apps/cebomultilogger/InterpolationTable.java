package com.miredex.apps.cebomultilogger;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Interpolation utility class
 */
public class InterpolationTable {

	/**
	 * Data points
	 */
	private ArrayList points = new ArrayList();

	/**
	 * If set, values outside the range of the points are extrapolated
	 * instead of clamped
	 */
	private boolean extrapolate = false;

	/**
	 * Sorts the data points
	 */
	private void sortPoints() {
		// interpolate relies on the points being in ascending X order.
		Collections.sort(points, new PointComparator(this));
	}

	/**
	 * Set whether values outside the range of the points are extrapolated
	 * 
	 * @param extrapolate
	 *            true to extrapolate instead of clamping
	 */
	public void setExtrapolate(boolean extrapolate) {
		this.extrapolate = extrapolate;
	}

	/**
	 * Add an interpolation point
	 * 
	 * @param point
	 *            interpolation point
	 */
	public void addPoint(Point2D point) {
		points.add(point);
		// Re-sorted on every add, so points may be added in any order.
		sortPoints();
	}

	/**
	 * Interpolate a given value
	 * 
	 * @param x
	 *            value
	 * @return interpolated result
	 */
	public double interpolate(double x) {
		int last = points.size() - 1;

		// With fewer than two points the value is returned unchanged
		if (points.size() > 1) {
			if (!extrapolate) {
				// Clamp lower
				if (x <= ((Point2D) points.get(0)).getX()) {
					return ((Point2D) points.get(0)).getY();
				}
				// Clamp upper
				if (x >= ((Point2D) points.get(last)).getX()) {
					return ((Point2D) points.get(last)).getY();
				}
			}

			// Find the index of the base point
			int lowerIndex = -1;
			// Because the points are sorted, the scan stops at the first X greater than x.
			// lowerIndex ends as the last point with X <= x, or -1 if there is none.
			for (int i = 0; i < points.size(); i++) {
				if (((Point2D) points.get(i)).getX() <= x) {
					lowerIndex = i;
				} else {
					break;
				}
			}

			// Below range
			if (lowerIndex == -1) {
				// Only reachable when extrapolating. The first two points are used, so for
				// (0,0),(10,100) and x = -5 the result is -50.
				lowerIndex++;
			}

			// Above range
			if (lowerIndex == last) {
				// x at or past the last X uses the last two points. For (0,0),(10,100) and x = 15,
				// rel = 1.5 and the result is 150.
				lowerIndex--;
			}

			Point2D a = (Point2D) points.get(lowerIndex);
			Point2D b = (Point2D) points.get(lowerIndex + 1);

			// Normalize the relative value
			double rel = 0;
			// Equal X values would divide by zero. rel stays 0 and a's Y is returned.
			if (a.getX() != b.getX()) {
				rel = (x - a.getX()) / (b.getX() - a.getX());
			}

			// Linear interpolation
			return a.getY() + rel * (b.getY() - a.getY());
		}
		return x;
	}
}
