/*
 * Mutable holder for a path's start and end points, its route, an index and a reversed flag.
 */
package app.diagram.layout;

import app.geom.BorderProfile;

final class PathState
{
	double startX;
	double startY;
	double endX;
	double endY;
	BorderProfile route;
	int index;
	boolean reversed;
}
