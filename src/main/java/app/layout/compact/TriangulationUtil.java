/*
 * Triangulates the vertices of a CageLayoutData in its layout graph. Each undirected edge is a
 * pair of directed twins linked through a temporary edge map, and each node's out-edge order gives
 * the cyclic order around it. triangulate sorts and separates the vertices, findBaseEdge sweeps
 * them into an initial triangulation, and flipEdges swaps interior diagonals by the in-circle
 * test. The result is copied into poly and the layout graph's edges are removed.
 */
package app.layout.compact;

import app.geom.AngleUtil;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class TriangulationUtil {
	private TriangulationUtil() {
	}

	public static void triangulate(CageLayoutData poly) {

		Vertex2D[] nodes = poly.getNodes();

		Arrays.sort(nodes, new NodeOrderComparator());

		// vertices sharing an x coordinate get strictly increasing y values
		double ly = -Double.MAX_VALUE;
		double lx = -Double.MAX_VALUE;
		for (int i = 0; i < nodes.length; i++) {
			Vertex2D p = nodes[i];
			double px = p.getX();
			double py = p.getY();
			// Compares with the adjusted previous y, so three vertices at x = 5 with y = 2, 2, 2
			// become 2, 2.1 and 2.2.
			if (lx == px && py <= ly) {
				py = ly + 0.1;
				p.setY(py);
			}
			ly = py;
			lx = px;
		}

		LayoutGraph layoutGraph = poly.getGraph();
		CostMap tempEdgeMap = layoutGraph.createEdgeMap();
		Edge baseEdge = findBaseEdge(poly, nodes, tempEdgeMap);
		if (baseEdge != null) {
			flipEdges(poly, tempEdgeMap, baseEdge);
		}
		layoutGraph.disposeEdgeMap(tempEdgeMap);
		poly.reset();

		Edge[] edges = layoutGraph.getEdgeArray();
		for (int i = 0; i < edges.length; i++) {
			Edge edge =  edges[i];
			// Only the twin whose source has the smaller index is added, so each edge reaches poly
			// once.
			if (edge.source().index() < edge.target().index()) {
				poly.addEdge(poly.getNode(edge.source()), poly.getNode(edge.target()));
			}
			layoutGraph.removeEdge(edge);
		}
	}

	private static void flipEdges(CageLayoutData poly, CostMap dmap, Edge baseEdge) {
		// Three or fewer vertices form at most one triangle, which has no interior edge to flip.
		if (poly.getNodeCount() <= 3) {
			return;
		}
		LayoutGraph layoutGraph = poly.getGraph();
		boolean[] visited = new boolean[layoutGraph.edgeCount()];

		// edges of the outer face are never flipped
		Edge startEdge = baseEdge;
		Edge currentEdge = baseEdge;
		do {
			visited[currentEdge.index()] = true;
			currentEdge = nextEdge(currentEdge, dmap);
		} while (startEdge != currentEdge);

		List flippableEdges = new ArrayList(layoutGraph.nodeCount() * 6);
		EdgeCursor edges = layoutGraph.edges();
		while (edges.ok()) {
			flippableEdges.add(edges.edge());
			edges.next();
		}

		// Works as a stack, so edges pushed after a flip are checked again.
		while (!flippableEdges.isEmpty()) {
			Edge edge = (Edge) flippableEdges.remove(flippableEdges.size() - 1);
			Edge twin = (Edge) dmap.get(edge);

			if (visited[edge.index()]) {
				continue;
			}
			if (visited[twin.index()]) {
				continue;
			}

			Edge twinNext = nextEdge(twin, dmap);
			Edge edgeNext = nextEdge(edge, dmap);

			Vertex2D v0 = poly.getNode(twinNext.source());
			Vertex2D v1 = poly.getNode(twinNext.target());
			Vertex2D v2 = poly.getNode(edgeNext.source());
			Vertex2D v3 = poly.getNode(edgeNext.target());

			if (!isCounterClockwise(v3, v0, v1) || !isCounterClockwise(v1, v2, v3)) {
				continue;
			}

			// For counter-clockwise v0, v1, v2, a positive value means v3 lies inside their
			// circle, so the shared edge is turned into the other diagonal. The four outer edges
			// are pushed again because their neighbouring triangles change.
			if (inCircle(v0, v1, v2, v3) > 0) {
				Edge twinNextNext = nextEdge(twinNext, dmap);
				Edge edgeNextNext = nextEdge(edgeNext, dmap);

				flippableEdges.add(twinNext);
				flippableEdges.add(twinNextNext);
				flippableEdges.add(edgeNext);
				flippableEdges.add(edgeNextNext);

				layoutGraph.changeEdge(edge, twinNextNext, edgeNext, 0, 0);
				layoutGraph.changeEdge(twin, edgeNextNext, twinNext, 0, 0);
			}
		}
	}

	/**
	 * Sign of the in-circle determinant with a moved to the origin. Example: a = (0,0), b = (1,0),
	 * c = (0,1) and d = (1,1) give 1 + 1 − 2 = 0, with all four points on one circle, while d =
	 * (0.5,0.5) gives 0.5, inside.
	 */
	private static int inCircle(Vertex2D a, Vertex2D b, Vertex2D c, Vertex2D d) {
		double px = a.getX();
		double py = a.getY();

		double uxpx = b.getX() - px;
		double uypy = b.getY() - py;

		double uxpxsq = uxpx * uxpx;
		double uypysq = uypy * uypy;

		double uxpxsquypysq = uxpxsq + uypysq;

		double vxpx = c.getX() - px;
		double vypy = c.getY() - py;

		double vxpxsq = vxpx * vxpx;
		double vypysq = vypy * vypy;

		double vxpxsqvypysq = vxpxsq + vypysq;

		double abc = vypy * uxpxsquypysq - uypy * vxpxsqvypysq;
		double abc1 = uxpx * vxpxsqvypysq - vxpx * uxpxsquypysq;
		double abc2 = uypy * vxpx - uxpx * vypy;

		double dpx = d.getX() - px;
		double dpy = d.getY() - py;

		double dpxsq = dpx * dpx;
		double dpysq = dpy * dpy;

		double dpxsqdpysq =  dpxsq + dpysq;

		double determinant = abc * dpx + abc1 * dpy + abc2 * dpxsqdpysq;
		if (determinant == 0) {
			return 0;
		} else if (determinant > 0) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Expects nodes already sorted; with fewer than two it returns null and triangulate skips
	 * flipping.
	 */
	private static Edge findBaseEdge(CageLayoutData poly, Vertex2D[] nodes, CostMap dmap) {
		if (nodes.length < 2) {
			return null;
		}

		LayoutGraph layoutGraph = poly.getGraph();
		Vertex2D last = nodes[0];
		Vertex2D current = nodes[1];
		Edge baseEdge = layoutGraph.createEdge(last.getNode(), current.getNode());
		Edge baseTwin = layoutGraph.createEdge(current.getNode(), last.getNode());
		dmap.set(baseEdge, baseTwin);
		dmap.set(baseTwin, baseEdge);
		for (int i = 2; i < nodes.length; i++) {
			Edge entryEdge = current.getNode().firstOutEdge();
			current = nodes[i];

			// walk back to the first edge the new vertex is not outside of
			Edge e = entryEdge;
			do {
				e = prevEdge(e, dmap);
			} while (isOutside(current, e, poly));
			// connect the new vertex to every following edge it is outside of
			do {
				Edge next = nextEdge(e, dmap);
				// Joins the new vertex to the source of the next hull edge, placing the edge
				// relative to next and the twin relative to the new vertex's first out-edge, then
				// pairs them in dmap.
				Edge ne = layoutGraph.createEdge(next.source(), next, current.getNode(), null, 0, 0);
				Edge twin = layoutGraph.createEdge(current.getNode(), current.getNode().firstOutEdge(), next.source(), null, 0, 0);
				dmap.set(ne, twin);
				dmap.set(twin, ne);
				e = next;
			} while (isOutside(current, e, poly));
		}
		// Each new edge goes before its reference edge and each twin in front of its out list, so the
		// newest edge, from the last vertex, lies on the outer face.
		final Edge[] all = layoutGraph.getEdgeArray();
		return all[all.length - 1];
	}

	/**
	 * Steps backward along a face by taking the out-edge before e0 around its source, wrapping to
	 * the last, and returning that edge's twin. nextEdge steps forward via e0's twin and its
	 * following out-edge.
	 */
	private static Edge prevEdge(Edge e0, DataMap dmap) {
		Edge pred = e0.prevOutEdge();
		if (pred == null) {
			pred = e0.source().lastOutEdge();
		}
		return (Edge) dmap.get(pred);
	}

	private static Edge nextEdge(Edge e0, DataMap dmap) {
		Edge twin = (Edge) dmap.get(e0);
		Edge succ = twin.nextOutEdge();
		if (succ == null) {
			succ = twin.source().firstOutEdge();
		}
		return succ;
	}

	private static boolean isCounterClockwise(Vertex2D p0, Vertex2D p1, Vertex2D p2) {
		double ccw = AngleUtil.orientation(
				p0.getX(), p0.getY(),
				p1.getX(), p1.getY(),
				p2.getX(), p2.getY());
		return ccw > 0;
	}

	/**
	 * Used by the sweep to pick the hull edges that a newly added vertex is joined to.
	 */
	private static boolean isOutside(Vertex2D p0, Edge e0, CageLayoutData poly) {
		Vertex2D p1 = poly.getNode(e0.source());
		Vertex2D p2 = poly.getNode(e0.target());

		double ccw = AngleUtil.orientation(
				p0.getX(), p0.getY(),
				p1.getX(), p1.getY(),
				p2.getX(), p2.getY());
		return ccw > 0;
	}
}
