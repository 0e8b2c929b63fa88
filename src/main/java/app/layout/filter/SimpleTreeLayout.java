/*
 * Lays out a tree with its root's children split into a mirrored left group and a plain right
 * group, both top-aligned. The root is placed with a composite of the two rules. Then the first
 * half of the children, by out-edge order, get the left rule and the rest get the right rule. The
 * layout flag is read before the base layout runs, and when it is set only the first child is
 * visited; if that child is on the left it is also placed with the right rule.
 */
package app.layout.filter;

import app.graph.Edge;
import app.graph.Node;
import app.algo.TreeFactory;
import app.diagram.layout.Matrix2D;
import app.diagram.layout.Alignment;
import app.layout.tree.CompositeLayout;
import app.layout.tree.DirectedLayout;
import app.layout.LayoutGraph;

public class SimpleTreeLayout extends TreeLayoutBase
{
	protected void applyLayout()
	{
		final boolean placeTwoTreesInOne = LayoutFlags.enabled;
		
		super.applyLayout();
		
		final Node root = TreeFactory.createTree(this.layoutData);
		
		final DirectedLayout topLeftLayout = new DirectedLayout(Matrix2D.ROTATE_180);
		topLeftLayout.setAlignment(Alignment.TOP);
		final DirectedLayout topRightLayout = new DirectedLayout();
		topRightLayout.setAlignment(Alignment.TOP);
		
		// The root's composite holds the same two rule objects that are then used for the child
		// subtrees.
		final CompositeLayout layoutRule = new CompositeLayout(
			Matrix2D.IDENTITY, topLeftLayout, topRightLayout);
		
		this.placeSubtree(root, layoutRule);
		
		// the first half of the children goes to the left, the rest to the right
		final int pivot = root.degree() / 2;
		// layoutData now refers to the tree's graph. With degree 4 the pivot is 2, so children 0
		// and 1 go left and children 2 and 3 go right.
		this.layoutData = (LayoutGraph) root.getGraph();

		int i = 0;
		for (Edge edge = root.firstOutEdge(); edge != null; ++i, 
            edge = edge.nextOutEdge()) {
			final Node left = edge.target();

			if (i < pivot) {
				placeSubtree(left, topLeftLayout);
				
				// With the flag set, a left child is placed again with the right-hand rule after
				// its left placement.
				if (placeTwoTreesInOne) {
					placeSubtree(left, topRightLayout);
				}
			} else {
				placeSubtree(left, topRightLayout);
			}

            // The flag makes the loop stop after the first out-edge.
            if (placeTwoTreesInOne) {
                break;
            }
		}
	}
}
