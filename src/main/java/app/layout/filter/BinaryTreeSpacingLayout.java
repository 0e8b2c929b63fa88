/*
 * Lays out a binary tree so that its two root subtrees grow sideways, one rotated 270 degrees and
 * one rotated 90, both bottom-aligned with spacing 1. The root is placed with a composite rule
 * that holds both rules, and then each child subtree is placed with its own rule.
 */
package app.layout.filter;

import app.algo.TreeFactory;
import app.graph.Node;
import app.diagram.layout.Matrix2D;
import app.diagram.layout.Alignment;
import app.layout.tree.CompositeLayout;
import app.layout.tree.OrientedLayout;

public class BinaryTreeSpacingLayout extends TreeLayoutBase
{
	protected void applyLayout()
	{
		super.applyLayout();
		
		final Node root = TreeFactory.createTree(this.layoutData);
		
		// Both matrices are the same rotation, so this subtree and its layout are turned together.
		final OrientedLayout leftLayout = new OrientedLayout(
			Matrix2D.ROTATE_270, Matrix2D.ROTATE_270);
		leftLayout.setAlignment(Alignment.BOTTOM);
		leftLayout.setSpacing(1);

		final OrientedLayout rightLayout = new OrientedLayout(
			Matrix2D.ROTATE_90, Matrix2D.ROTATE_90);
		rightLayout.setAlignment(Alignment.BOTTOM);
		rightLayout.setSpacing(1);
		
		final CompositeLayout layoutRule = new CompositeLayout(
			Matrix2D.IDENTITY, leftLayout, rightLayout);
		
		this.placeSubtree(root, layoutRule);
		
		// The check runs only after the root has been placed, so a root without exactly two edges
		// still gets its placement before the exception.
		if (root.degree() != 2)
			throw new IllegalStateException("May only be used with a binary tree.");
		
		// The first out-edge target takes the left rule and the second takes the right rule.
		final Node n1 = root.firstOutEdge().target();
		final Node n2 = root.firstOutEdge().nextOutEdge().target();
		
		this.placeSubtree(n1, leftLayout);
		this.placeSubtree(n2, rightLayout);
	}
}
