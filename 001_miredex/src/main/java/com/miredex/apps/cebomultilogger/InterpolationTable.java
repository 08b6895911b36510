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
	private boolean clamped = false;

	/**
	 * Sorts the data points
	 */
	private void sortPoints() {
		Collections.sort(points, new PointComparator(this));
	}

	/**
	 * Set whether values outside the range of the points are extrapolated
	 * 
	 * @param clamped
	 *            true to extrapolate instead of clamping
	 */
	public void setClamped(boolean clamped) {
		this.clamped = clamped;
	}

	/**
	 * Add an interpolation point
	 * 
	 * @param point
	 *            interpolation point
	 */
	public void addPoint(Interval point) {
		points.add(point);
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
			if (!clamped) {
				// Clamp lower
				if (x <= ((Interval) points.get(0)).getLower()) {
					return ((Interval) points.get(0)).getUpper();
				}
				// Clamp upper
				if (x >= ((Interval) points.get(last)).getLower()) {
					return ((Interval) points.get(last)).getUpper();
				}
			}

			// Find the index of the base point
			int lowerIndex = -1;
			for (int i = 0; i < points.size(); i++) {
				if (((Interval) points.get(i)).getLower() <= x) {
					lowerIndex = i;
				} else {
					break;
				}
			}

			// Below range
			if (lowerIndex == -1) {
				lowerIndex++;
			}

			// Above range
			if (lowerIndex == last) {
				lowerIndex--;
			}

			Interval a = (Interval) points.get(lowerIndex);
			Interval b = (Interval) points.get(lowerIndex + 1);

			// Normalize the relative value
			double rel = 0;
			if (a.getLower() != b.getLower()) {
				rel = (x - a.getLower()) / (b.getLower() - a.getLower());
			}

			// Linear interpolation
			return a.getUpper() + rel * (b.getUpper() - a.getUpper());
		}
		return x;
	}
}
