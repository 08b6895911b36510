/*
 * Maps x to y by linear interpolation between points kept sorted by x, and each addPoint re-sorts
 * the list. With extrapolation off, inputs outside the x range clamp to the y of the first or last
 * point. With it on, the first or last segment's line is extended.
 */
package com.miredex.apps.cebomultilogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Curve2D {
	private ArrayList<Point2D> _points = new ArrayList<Point2D>();
	private boolean _extrapolate = false;

	// #region private methods
	private void sort() {
		Collections.sort(_points, new Comparator<Point2D>() {
			public int compare(Point2D o1, Point2D o2) {
				return Double.compare(o1.getX(), o2.getX());
			}
		});
	}

	// #endregion

	// #region public methods
	public boolean isExtrapolate() {
		return _extrapolate;
	}

	public void setExtrapolate(boolean extrapolate) {
		_extrapolate = extrapolate;
	}

	public void addPoint(Point2D p) {
		_points.add(p);
		sort();
	}

	public double mapXtoY(double value) {
		final int last = _points.size() - 1;

		// With zero or one point there is no segment, so the input is returned unchanged.
		if (_points.size() <= 1) {
			return value;
		} else {
			if (_extrapolate == false) {
				if (value <= _points.get(0).getX())
					return _points.get(0).getY();

				if (value >= _points.get(last).getX())
					return _points.get(last).getY();
			}

			int index = -1;
			for (int i = 0; i < _points.size(); i++) {
				Point2D p = _points.get(i);
				if (p.getX() <= value) {
					index = i;
				} else {
					break;
				}
			}

			// Below the first point the index moves from -1 to 0, and at or past the last point it
			// steps back one, so p0 and p1 always form a segment. Example: with points (0,0) and
			// (10,20) and value 15, index 1 becomes 0, pos is 1.5 and the result is 30.
			if (index == -1)
				index += 1;
			if (index == last)
				index -= 1;

			Point2D p0 = _points.get(index);
			Point2D p1 = _points.get(index + 1);

			double pos = 0;
			// Equal x values leave pos at 0, which returns p0's y instead of dividing by zero.
			if (p0.getX() != p1.getX()) {
				pos = (value - p0.getX()) / (p1.getX() - p0.getX());
			}

			return (p1.getY() - p0.getY()) * pos + p0.getY();
		}
	}

	// #endregion

}
