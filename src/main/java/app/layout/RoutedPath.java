/*
 * Pairs a point array with a reversed flag; the constructor stores both unchanged.
 */
package app.layout;

import app.geom.Point;

class RoutedPath {
	public RoutedPath(final Point[] points,boolean rev){
		this.points = points;
		this.reversed = rev;
	}

  Point[] points;
  boolean reversed;
}
