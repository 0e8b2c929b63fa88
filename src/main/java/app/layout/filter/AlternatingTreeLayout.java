/*
 * Lays out a tree with its root first and each child subtree either mirrored to the left or kept
 * to the right. The tree is built from layoutData, and the root is placed with the default
 * placement. The root's children are split at half its degree: earlier children get the rotated
 * top-aligned rules and a fixed 180-degree node layout, and later ones get the plain rules. The
 * layout flag is read before the base layout runs, and when it is set the loop stops after the
 * first child.
 */
package app.layout.filter;

import app.graph.Edge;
import app.graph.Node;
import app.algo.TreeFactory;
import app.diagram.layout.Matrix2D;
import app.diagram.layout.Alignment;
import app.layout.tree.ConstantLayout;
import app.layout.tree.DefaultPlacement;
import app.layout.tree.DirectedLayout;
import app.layout.LayoutGraph;

public class AlternatingTreeLayout extends TreeLayoutBase
{
	protected void applyLayout()
	{
		// Read once up front, so the loop uses one value for the whole pass.
		final boolean placeTwoTreesInOne = LayoutFlags.enabled;

		super.applyLayout();
		
		final Node root = TreeFactory.createTree(this.layoutData);
		placeSubtree(root, new DefaultPlacement());
		
		// Fixed node layouts that go with the subtree rules: the rotated one for left children,
		// the identity one for right children.
		final ConstantLayout constant180 = new ConstantLayout(Matrix2D.ROTATE_180);
		final ConstantLayout constant0 = new ConstantLayout();
		
		final DirectedLayout topLeftLayout = new DirectedLayout(Matrix2D.ROTATE_180);
		topLeftLayout.setAlignment(Alignment.TOP);
		final DirectedLayout topRightLayout = new DirectedLayout();
		topRightLayout.setAlignment(Alignment.TOP);
		
		// the first half of the children goes to the left, the rest to the right
		final int pivot = root.degree() / 2;
		// From here layoutData points at the graph the tree was built into. With degree 5 the
		// pivot is 2, so children 0 and 1 go left and children 2 to 4 go right.
		this.layoutData = (LayoutGraph) root.getGraph();

		int i = 0;
		for (Edge edge = root.firstOutEdge(); edge != null; ++i, 
            edge = edge.nextOutEdge()) {
			final Node left = edge.target();
			
			if (i < pivot) {
				placeSubtree(left, topLeftLayout);
				placeNode(left, constant180);
				
				// With the flag set, a left child is also placed again with the right-hand rules,
				// after its left placement.
				if (placeTwoTreesInOne) {
					placeSubtree(left, topRightLayout);
					placeNode(left, constant0);
				}
			} else {
				placeSubtree(left, topRightLayout);
				placeNode(left, constant0);
			}

            // With the flag set, only the first out-edge of the root is ever visited.
            if (placeTwoTreesInOne) {
                break;
            }
		}
	}
}
