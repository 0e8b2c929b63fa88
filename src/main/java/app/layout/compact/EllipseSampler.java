/*
 * Returns candidate port points on an ellipse drawn around a node's layout box, grown by 3 on
 * every side, by collecting the vertices of its flattened outline.
 */
package app.layout.compact;

import app.geom.Point;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.NodeLayout;

import java.awt.geom.Ellipse2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public final class EllipseSampler implements EdgePortProvider
{

	@Override
	public List getPorts(LayoutGraph graph, Node v) {
		NodeLayout vl = graph.getNodeLayout(v);
		// A flattening iterator with flatness 3 yields only move, line and close segments; the
		// close segment carries no coordinates and adds no point.
		PathIterator pi =
				new Ellipse2D.Double(
						vl.getX() - 3d,
						vl.getY() - 3d,
						vl.getWidth() + 6d,
						vl.getHeight() + 6d)
						.getPathIterator(null,3);
		List ports = new ArrayList(32);

		double[] segment = new double[6];

		while(!pi.isDone()) {
			switch(pi.currentSegment(segment)) {
				case PathIterator.SEG_MOVETO:
					ports.add(new Point(segment[0],segment[1]));
					break;
				case PathIterator.SEG_LINETO:
					ports.add(new Point(segment[0],segment[1]));
					break;
			}
			pi.next();
		}
		return ports;
	}
}
