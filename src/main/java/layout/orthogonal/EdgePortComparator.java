/*
 * Ranks the edges at one node by the port information at the end that touches that node, for
 * sorting those edges. Each edge starts at 0, gets -8 when the port reports isAtAnySide, and gets
 * a further -4 when its side is 1, 2, 4 or 8. Lower scores sort first, and an edge with no port
 * info scores 0. setNode points the same comparator at another node, so it must be called before
 * each sort.
 */
package layout.orthogonal;

import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutInfo;

import java.util.Comparator;
import app.layout.LayoutGraph;

class EdgePortComparator implements Comparator {
	
	// penalties used for ordering the edges
	private static final int BOTH_ENDS_PENALTY = -8;
	private static final int ONE_END_PENALTY   = -4;
	private static final int NO_PENALTY = 0;
	
	private LayoutGraph graph;
	private Node node;
	
	
	public EdgePortComparator(LayoutGraph g, Node n) {
		graph = g;
		node = n;
	}
	
	public int compare(Object a, Object b) {	
		
		int targetA = 0, targetB = 0;
		Edge aEdge = (Edge) a;
		Edge bEdge = (Edge) b;
		
		LayoutInfo pA, pB;
		
		// A self-loop at the node counts as its source end, so its source port info is used.
		boolean sourceCand = node == aEdge.source();
		
		if (sourceCand) {
			pA = LayoutInfo.getSourcePortInfo(graph, aEdge);
		} else {
			pA = LayoutInfo.getTargetPortInfo(graph, aEdge);
		}
		
		sourceCand = node == bEdge.source();
		
		if (sourceCand) {
			pB = LayoutInfo.getSourcePortInfo(graph, bEdge);
		} else {
			pB = LayoutInfo.getTargetPortInfo(graph, bEdge);
		}
		
		if (pA != null && pA.isAtAnySide()) {
			targetA += BOTH_ENDS_PENALTY;
		}
		targetA += penaltyOf(pA);

		if (pB != null && pB.isAtAnySide()) {
			targetB += BOTH_ENDS_PENALTY;
		}
		targetB += penaltyOf(pB);
			
		if (targetA < targetB)
			return -1;
		else if (targetA > targetB)
			return 1;
		else 
			return 0;
	}
	
	private int penaltyOf(LayoutInfo pA) {
		if (pA == null)
			return NO_PENALTY;
		switch (pA.getSide()) {
		case 1:
		case 2:
		case 4:
		case 8:
			return ONE_END_PENALTY;
		}
		return NO_PENALTY;
	}

	public void setNode(Node n) {
		node = n;
	}

}
