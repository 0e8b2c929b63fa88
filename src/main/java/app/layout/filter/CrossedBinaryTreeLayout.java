/*
 * Lays out a binary tree over three levels, with a different orientation at each level. The root
 * is placed with a composite of a mirrored and a plain bottom-aligned rule. Both children are then
 * placed with one composite turned 180 degrees that holds 90- and 270-degree rules. Each
 * grandchild subtree gets a sideways oriented rule with spacing 1: the first of each pair gets 90
 * degrees, the second 270. The root and both children must each have exactly two out-edges, or an
 * IllegalStateException is thrown.
 */
package app.layout.filter;

import app.graph.Node;
import app.algo.TreeFactory;
import app.diagram.layout.Matrix2D;
import app.diagram.layout.Alignment;
import app.layout.tree.CompositeLayout;
import app.layout.tree.DirectedLayout;
import app.layout.tree.OrientedLayout;

public class CrossedBinaryTreeLayout extends TreeLayoutBase
{
	protected void applyLayout()
	{
		super.applyLayout();
		
		final Node root = TreeFactory.createTree(this.layoutData);
		
		// FLIP_X mirrors this rule horizontally against dIdentity, so the composite spreads the
		// two root subtrees to opposite sides.
		final DirectedLayout dMinusX = new DirectedLayout(Matrix2D.FLIP_X);
		dMinusX.setAlignment(Alignment.BOTTOM);
		
		final DirectedLayout dIdentity = new DirectedLayout();
		dIdentity.setAlignment(Alignment.BOTTOM);
		
		final CompositeLayout layoutRule = new CompositeLayout(
			Matrix2D.IDENTITY, dMinusX, dIdentity);
		
		this.placeSubtree(root, layoutRule);

		
		// Checked after the root placement, so a bad tree fails only after that first step.
		if (root.degree() != 2) {
            throw new IllegalStateException("May only be used with a binary tree.");
        }
		
		final Node n1 = root.firstOutEdge().target();
		final Node n2 = root.firstOutEdge().nextOutEdge().target();

		final DirectedLayout d90 = new DirectedLayout(Matrix2D.ROTATE_90);
		d90.setAlignment(Alignment.BOTTOM);
		
		final DirectedLayout d270 = new DirectedLayout(Matrix2D.ROTATE_270);
		d270.setAlignment(Alignment.BOTTOM);
		
		// One rule object is shared by both children, so they get the same rotated arrangement.
		final CompositeLayout layoutRule90 = 
            new CompositeLayout(Matrix2D.ROTATE_180, d90, d270);
		
		this.placeSubtree(n1, layoutRule90);
		this.placeSubtree(n2, layoutRule90);
		
		final OrientedLayout orientedLayout90 = new OrientedLayout(
			Matrix2D.ROTATE_90, Matrix2D.ROTATE_90);
		orientedLayout90.setAlignment(Alignment.BOTTOM);
		orientedLayout90.setSpacing(1);

		final OrientedLayout orientedLayout270 = new OrientedLayout(
			Matrix2D.ROTATE_270, Matrix2D.ROTATE_270);
		orientedLayout270.setAlignment(Alignment.BOTTOM);
		orientedLayout270.setSpacing(1);
		
		// Both children are checked before any grandchild is read, since the code below reads two
		// out-edges from each.
		if (n1.outDegree() != 2) {
            throw new IllegalStateException("May only be used with a binary tree.");
		}
		
		if (n2.outDegree() != 2) {
            throw new IllegalStateException("May only be used with a binary tree.");
		}

		final Node n11 = n1.firstOutEdge().target();
		final Node n12 = n1.firstOutEdge().nextOutEdge().target();

		final Node n21 = n2.firstOutEdge().target();
		final Node n22 = n2.firstOutEdge().nextOutEdge().target();
		
		// Inside each pair the first grandchild turns 90 degrees and the second 270, so the two
		// branches face apart.
		this.placeSubtree(n11, orientedLayout90);
		this.placeSubtree(n12, orientedLayout270);
		
		this.placeSubtree(n21, orientedLayout90);
		this.placeSubtree(n22, orientedLayout270);
	}
}
