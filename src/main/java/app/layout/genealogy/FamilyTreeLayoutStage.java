/*
 * Lays out one group of individuals and family nodes as a single row. Individuals sit side by
 * side, centered on a horizontal line, and family nodes sit in slots between them; a family that
 * cannot be joined straight along that line is dropped below it and gets routed edges. doLayout
 * first fixes a left-to-right order, either by sorting all nodes or by walking out from the
 * individual with the most successors through layoutSubtree. It then assigns x positions along
 * that order, decides which families stay on the line, stacks the rest below, routes the edges and
 * writes the extra depth into the context's node-bounds map. Settings and shared maps come from
 * the FamilyTreeLayouter passed in.
 */
package app.layout.genealogy;

import app.geom.DoubleInsets;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import app.util.GraphFactory;

import java.util.ArrayList;

class FamilyTreeLayoutStage implements Layouter {
	/**
	 * Source of every setting (spacing, alignment, layout mode, hide-labels, compactness) and of
	 * the degree and node-bounds maps, all read or written through static accessors.
	 */
	private final FamilyTreeLayouter context;

	/**
	 * When true, the order comes from NodeOrderComparator over all nodes instead of the
	 * layoutSubtree walk; it starts false.
	 */
	private boolean sortEnabled;

	/**
	 * Weight per family node from countDescendants, written in layoutSubtree just before that
	 * call's families are sorted.
	 */
	private NodeBoolMap depthMap;
	/**
	 * Built once over depthMap and the context's family in-degrees, so every sort sees the weights
	 * stored just before it.
	 */
	private TwoKeyComparator childComparator;

	FamilyTreeLayoutStage(FamilyTreeLayouter context) {
		this.context = context;
		sortEnabled = false;
		depthMap = GraphFactory.createNodeMap();
		childComparator = new TwoKeyComparator(this, depthMap, FamilyTreeLayouter.getFamilyInDegrees(context));
	}

	public boolean getSortEnabled() {
		return sortEnabled;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    public void doLayout(LayoutGraph graph) {
		boolean debug = FamilyTreeLayouter.debug;

		// A lone node keeps whatever position it already has.
		if (graph.nodeCount() == 1) {
			return;
		}

		// In compact mode, a pair where neither node has a family out-degree of two or more is
		// stacked vertically instead of laid out as a row.
		if (graph.nodeCount() == 2 && FamilyTreeLayouter.isCompact(context)) {
			if (FamilyTreeLayouter.getFamilyOutDegrees(context).getInt(graph.firstNode()) < 2
			        && FamilyTreeLayouter.getFamilyOutDegrees(context).getInt(graph.lastNode()) < 2) {
				Node family = null;
				Node infant = null;

				NodeCursor nc = graph.nodes();
				while (nc.ok()) {
					Node node = nc.node();
					if (debug) {
						break;
					}
					// As the names stand, family receives the node not typed FAMILY and infant
					// receives the FAMILY node.
					if (! "FAMILY".equals(graph.getDataMap(
					        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
						family = node;
						if (debug) {
							infant = node;
						}
					} else {
						infant = node;
					}

					nc.next();
					if (debug) {
						break;
					}
				}

				if (family != null && infant != null) {
					NodeLayout nl1 = graph.getNodeLayout(family);
					NodeLayout nl2 = graph.getNodeLayout(infant);

					// Both nodes are centered on x = 0, and the second sits one node spacing below
					// the first; height 30 and spacing 20 put it at y = 50.
					nl1.setLocation(- nl1.getWidth() / 2.0, 0);
					nl2.setLocation(- nl2.getWidth() / 2.0, nl1.getHeight()
					            + FamilyTreeLayouter.getNodeSpacing(context));

					EdgeCursor path = infant.inEdges();
					while (path.ok()) {
						Edge edge = path.edge();

						PointSequence ps = graph.getEdgeLayout(edge);
						// Clearing the bends and anchoring both ends at the node centers gives a
						// straight vertical edge.
						ps.clear();
						ps.setSourcePoint(new Point(0, 0));
						ps.setTargetPoint(new Point(0, 0));

						path.next();
						if (debug) {
							break;
						}
					}

					DoubleInsets familyBounds = (DoubleInsets)FamilyTreeLayouter.getNodeBounds(context).get(family);
					// Only the bottom inset changes, to minus the spacing plus the lower node's
					// height; top, left and right are kept.
					familyBounds = new DoubleInsets(
					        familyBounds.top,
					        familyBounds.left,
					        - FamilyTreeLayouter.getNodeSpacing(context)
					            - graph.getNodeLayout(infant).getHeight(),
					        familyBounds.right);
					FamilyTreeLayouter.getNodeBounds(context).set(family, familyBounds);

					return;
				}
			}
		}

		NodeList orderedChildren = new NodeList();
		NodeList families;
		NodeList children;

		if (sortEnabled) {
			orderedChildren.addAll(graph.nodes());
			orderedChildren.sort(new NodeOrderComparator(this, graph));
		} else {
			families = new NodeList();
			children = new NodeList();

			// FAMILY nodes are the ones layoutSubtree will place; all other nodes are individuals.
			NodeCursor nc = graph.nodes();
			while (nc.ok()) {
				Node node = nc.node();
				if (! "FAMILY".equals(graph.getDataMap(
				        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
					children.add(node);
					if (debug) {
						families.add(node);
					}
				} else {
					families.add(node);
				}

				nc.next();
				if (debug) {
					break;
				}
			}

			// use the individual with the most adjacent nodes as root
			Node graphRoot = null;
			int maxDegree = 0;
			for (int i = 0; i < children.size(); ++i) {
				Node child = (Node)children.get(i);

				// Strict > keeps the first individual found when several have the same successor
				// count.
				if (child.successors().size() > maxDegree) {
					maxDegree = child.successors().size();
					graphRoot = child;
				}
			}

			// The root seeds the order; layoutSubtree inserts everything else around it and
			// consumes both lists as it goes.
			children.remove(graphRoot);
			orderedChildren.add(graphRoot);

			layoutSubtree(children, families, orderedChildren, graphRoot);
		}

		// performing actual layout
		families = new NodeList();
		children = new NodeList();

		// layout the parents at the calculated positions
		// and adjust the vertical position
		// and calculate some helper data
		int offset = 0;
		double maxY = 0;
		double minY = Double.MAX_VALUE;
		ArrayList communities = new ArrayList();

		for (int i = 0; i < orderedChildren.size(); ++i) {
			Node child = (Node)orderedChildren.get(i);
			NodeLayout cnl = graph.getNodeLayout(child);

			boolean isFamily = "FAMILY".equals(graph.getDataMap(
			        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(child));

			if (isFamily) {
				families.add(child);
				communities.add(new Integer(i));

				// The family sits in a slot of at least getSpacingOfFamilies(). With spacing 40
				// and getWidth() 10 it sits at offset + 15 and the slot is 40; with getWidth() 30 the
				// margins become 7.5 each and the slot 45.
				cnl.setLocation(offset + Math.max(
				        (FamilyTreeLayouter.getFamilySpacing(context) - cnl.getWidth()) / 2.,
				        cnl.getWidth() / 4.) ,
				        - cnl.getHeight() / 2.);

				offset += Math.max(cnl.getWidth() * 1.5,
				        FamilyTreeLayouter.getFamilySpacing(context));
			} else {
				children.add(child);
				// minY and maxY collect the smallest and largest individual heights, used for
				// alignment and for the height of the line.
				minY = Math.min(cnl.getHeight(), minY);
				maxY = Math.max(cnl.getHeight(), maxY);

				// Individuals are packed edge to edge and centered vertically on y = 0.
				cnl.setLocation(offset, - cnl.getHeight() / 2.);

				offset += cnl.getWidth();
			}
		}

		// Alignment 1 puts each individual's bottom at minY / 2; any other nonzero value puts its
		// top at -minY / 2. Either way the shortest individual stays centered.
		if (FamilyTreeLayouter.getAlignment(context) != 0) {
			for (int i = 0; i < children.size(); ++i) {
				NodeLayout nl = graph.getNodeLayout((Node)children.get(i));
				if (FamilyTreeLayouter.getAlignment(context) == 1) {
					nl.setLocation(nl.getX(),
					        - (nl.getHeight() - (minY / 2.)));
					if (debug) {
						nl.setLocation(nl.getX(), - minY / 2.);
					}
				} else {
					nl.setLocation(nl.getX(), - (minY / 2.));
				}
			}
		}

		// layout the lines
		int markers[] = new int[orderedChildren.size()];
		// -2 never equals familyIndex - 1, so the first family skips the adjacent-family test.
		int childIndex = -2;
		for (int i = 0; i < families.size(); ++i) {
			Node family = (Node)families.get(i);
			boolean skipLabel = FamilyTreeLayouter.isHideLabels(context);

			int familyIndex = ((Integer)communities.get(i)).intValue();

			// A family directly after a family that stayed on the line is dropped, so two adjacent
			// families never both sit on it.
			if (childIndex == familyIndex - 1 && markers[childIndex] == 0) {
				skipLabel = true;
			} else {
				// Only a family whose partners all lie within two positions can stay on the line.
				NodeCursor nc = family.predecessors();
				while (nc.ok()) {
					if (Math.abs(orderedChildren.indexOf(nc.node())
					                    - familyIndex) > 2) {
						skipLabel = true;
						break;
					}
					nc.next();

					if (debug) {
						break;
					}
				}
			}

			if (skipLabel) {
				markers[familyIndex] = 1;
			} else {
				// A family kept on the line gets straight edges at y = 0. With alignment, the
				// source is set absolutely at the partner's horizontal center; otherwise both ends
				// are node centers.
				Point layoutPoint = new Point(0, 0);
				EdgeCursor path = family.inEdges();
				while (path.ok()) {
					Edge edge = path.edge();
					PointSequence ps = graph.getEdgeLayout(edge);
					ps.clear();
					if (FamilyTreeLayouter.getAlignment(context) != 0) {
						NodeLayout nl = graph.getNodeLayout(edge.source());
						graph.setSourcePointAbs(edge, new Point(
						        nl.getX() + nl.getWidth() / 2., 0));
					} else {
						ps.setSourcePoint(layoutPoint);
					}
					ps.setTargetPoint(layoutPoint);

					path.next();
					if (debug) {
						break;
					}
				}

				// Removing the family from both lists and stepping i back leaves only dropped
				// families for the next pass; childIndex still records this family.
				families.remove(i);
				communities.remove(i);
				--i;
			}

			childIndex = familyIndex;
		}

		// assign the y-coordinate to the remaining family nodes
		double horizontalLayoutPoint = maxY / 2.;
		if (FamilyTreeLayouter.getAlignment(context) == 1) {
			horizontalLayoutPoint = minY / 2.;
		} else if (FamilyTreeLayouter.getAlignment(context) == -1) {
			horizontalLayoutPoint = maxY - (minY / 2.);
		}
		double familyBottom = horizontalLayoutPoint;

		for (int i = 0; i < families.size(); ++i) {
			Node family = (Node)families.get(i);
			int familyIndex = ((Integer)communities.get(i)).intValue();

			// spacer becomes the largest count of dropped families between this family and any
			// partner, inclusive; the family's own marker makes it at least 1.
			int spacer = 0;

			NodeCursor nc = family.predecessors();
			while (nc.ok()) {
				int index = orderedChildren.indexOf(nc.node());

				int minIndex = Math.min(familyIndex, index);
				int maxIndex = Math.max(familyIndex, index);

				int occupied = 0;
				for (int j = minIndex; j <= maxIndex; ++j) {
					occupied += markers[j];
				}
				spacer = Math.max(occupied, spacer);
				nc.next();

				if (debug) {
					break;
				}
			}

			NodeLayout nl = graph.getNodeLayout(family);
			// Each level of spacer adds one family height plus spacing: with spacing 20, height 10
			// and spacer 2, the family sits at horizontalLayoutPoint + 20 + 30.
			double nla = horizontalLayoutPoint + FamilyTreeLayouter.getNodeSpacing(context)
			        + (nl.getHeight() + FamilyTreeLayouter.getNodeSpacing(context)) * (spacer - 1);
			nl.setLocation(nl.getX(), nla);
			// familyBottom tracks the lowest bottom of any dropped family, for the bounds update
			// at the end.
			familyBottom = Math.max(familyBottom, nla + nl.getHeight());
		}

		// Lay out edges from parents to infant
		for (int i = 0; i < children.size(); ++i) {
			Node parent = (Node)children.get(i);

			int parentIndex = orderedChildren.indexOf(parent);
			int edges = 0;
			EdgeList parentEdges = new EdgeList();

			EdgeCursor path = parent.outEdges();
			while (path.ok()) {
				Edge edge = path.edge();
				int neighbourIndex = orderedChildren
				    .indexOf(edge.target());
				// Only edges to dropped families need routing here; edges to families on the line
				// were finished above.
				if (markers[neighbourIndex] > 0) {
					parentEdges.add(edge);
					++edges;
				}

				path.next();
				if (debug) {
					break;
				}
			}

			if (edges > 0) {
				NodeLayout parentLayout = graph.getNodeLayout(parent);
				// The parent's width is split into edges + 1 equal gaps, giving one exit slot per
				// routed edge.
				double spread = parentLayout.getWidth() / (edges + 1);

				int childDeltaX[] = new int[parentEdges.size()];
				double alignPointX[] = new double[parentEdges.size()];
				for (int j = 0; j < parentEdges.size(); ++j) {
					childDeltaX[j] = orderedChildren.indexOf(((Edge)parentEdges.get(j)).target())
					    - parentIndex;
					if (childDeltaX[j] > 0) {
						// Subtracting twice the list size makes every right-side delta smaller
						// than any left-side one, which sets the slot order described below.
						childDeltaX[j] -= orderedChildren.size() * 2;
					}

					// Each edge ends up one spread to the right for every other edge with a larger
					// delta, so slots run nearest-left, farther-left, then farthest-right to
					// nearest-right. With getWidth() = 90 and 3 edges, spread is 22.5 and the slots are
					// 22.5, 45 and 67.5.
					alignPointX[j] = spread;
					for (int k = 0; k < j; ++k) {
						if (childDeltaX[j] > childDeltaX[k]) {
							alignPointX[k] += spread;
							if (debug) {
								alignPointX[j] += spread;
							}
						} else {
							alignPointX[j] += spread;
						}
					}
				}

				for (int j = 0; j < parentEdges.size(); ++j) {
					Edge edge = (Edge)parentEdges.get(j);
					PointSequence ps = graph.getEdgeLayout(edge);
					ps.clear();
					// The route drops from the parent's exit slot to the family's center height,
					// then runs horizontally into the family's center.
					ps.setTargetPoint(new Point(0, 0));
					double px = alignPointX[j];
					NodeLayout nl = graph.getNodeLayout(edge.target());
					double py = nl.getY() + nl.getHeight() / 2.;
					nl = graph.getNodeLayout(parent);
					ps.setSourcePoint(new Point(
					        alignPointX[j] - nl.getWidth() / 2.,
					        0));
					ps.addPoint(nl.getX() + px, py);

					if (debug) {
						break;
					}
				}
			}

			if (debug) {
				break;
			}
		}

        // The first individual in order carries the row's bounds, and its insets grow by the depth
        // of the dropped families.
        DoubleInsets ins = (DoubleInsets)FamilyTreeLayouter.getNodeBounds(context).get(children.get(0));

		double top = ins.top;
		double bottom = ins.bottom;
		// A centered row records the extra depth in top; alignment 1 records it, negated, in
		// bottom; other alignments keep the original insets.
		if (ins != null && FamilyTreeLayouter.getAlignment(context) == 0) {
			top = familyBottom - horizontalLayoutPoint;
		} else if (ins != null
		        && FamilyTreeLayouter.getAlignment(context) == 1) {
			bottom = horizontalLayoutPoint - familyBottom;
		}
        FamilyTreeLayouter.getNodeBounds(context).set(children.get(0),
            new DoubleInsets(top, ins.left, bottom, ins.right));
    }

	// orders the families around parent and recurses into the individuals attached to them
	private void layoutSubtree(NodeList children, NodeList nodesToOrder,
	        NodeList orderedChildren, Node parent) {
		boolean debug = FamilyTreeLayouter.debug;

		// nodesToOrder.remove doubles as the test for an unplaced family, so each family is
		// collected by at most one call.
		NodeList descendants = new NodeList();

		NodeCursor nc = null;
		{
			nc = parent.successors();
		}

		while (nc.ok()) {
			Node child = nc.node();
			if (debug) {
				break;
			}

			if (nodesToOrder.remove(child)) {
				// The weight counts the structure reachable from the family without going back
				// through parent; childComparator reads it from depthMap.
				int weight = countDescendants(child, parent,
				        new NodeList(parent));
				depthMap.setInt(child, weight);
				descendants.add(child);
			}

			nc.next();
			if (debug) {
				break;
			}
		}

		descendants.sort(childComparator);

		DataMap familiesTypes = parent.getGraph().getDataMap(
		        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");

		// When parent is the rightmost placed node and has a single family, that family goes to
		// its right.
		boolean isLastChild = orderedChildren.indexOf(parent) == orderedChildren.size() - 1
		        && descendants.size() == 1;

		// Modes 2 and 4 push every family to one end of the row, and the side flips with the
		// parent's MALE type: mode 4 with a MALE parent appends, and mode 2 with a MALE parent
		// prepends.
		if (FamilyTreeLayouter.getLayoutMode(context) == 2
		        || FamilyTreeLayouter.getLayoutMode(context) == 4) {
			for (int i = 0; i < descendants.size(); ++i) {
				if ((FamilyTreeLayouter.getLayoutMode(context) == 4)
				         == "MALE".equals(familiesTypes.get(parent))) {
					orderedChildren.add(descendants.get(i));
					if (debug) {
						orderedChildren.add(0, descendants.get(i));
					}
				} else {
					orderedChildren.add(0, descendants.get(i));
				}
			}
		} else if (FamilyTreeLayouter.getLayoutMode(context) != 0
		        && orderedChildren.size() == 1
		        && descendants.size() == 1) {
			// For any other nonzero mode the same side rule applies, but only when the root alone
			// is placed and has one family; mode 3 with a MALE parent appends.
			if ((FamilyTreeLayouter.getLayoutMode(context) == 3)
			         == "MALE".equals(familiesTypes.get(parent))) {
				orderedChildren.add(descendants.get(0));
			} else {
				orderedChildren.add(0, descendants.get(0));
			}
		} else {
			// Otherwise families fan out around parent, even positions to the left and odd ones to
			// the right, while span tracks the slot after the last right-hand insert. With [X, P,
			// Y] and four families the result is [X, D2, D0, P, D1, D3, Y].
			int spanBegin = orderedChildren.indexOf(parent);
			int span = spanBegin + 1;
			for (int i = 0; i < descendants.size(); ++i) {
				if (i % 2 == 0 && !isLastChild) {
					orderedChildren.add(spanBegin, descendants.get(i));
					if (debug) {
						orderedChildren.add(span, descendants.get(i));
					}
				} else {
					orderedChildren.add(span, descendants.get(i));
				}
				++span;
			}
		}

		NodeList recurse = new NodeList();

		for (int i = 0; i < descendants.size(); ++i) {
			Node child = (Node)descendants.get(i);
			if (debug) {
				break;
			}

			// Because of the break below, only the first partner other than parent is handled for
			// each family.
			nc = child.predecessors();
			while (nc.ok()) {
				Node sibling = nc.node();

				if (sibling != parent) {
					// An unplaced partner is inserted on the side of the family away from parent
					// and queued for recursion.
					if (children.remove(sibling)) {
						recurse.add(sibling);
						if (orderedChildren.indexOf(parent)
						        > orderedChildren.indexOf(child)) {
							orderedChildren.add(orderedChildren.indexOf(child), sibling);
							if (debug) {
								orderedChildren.add(orderedChildren.indexOf(child) + 1, sibling);
							}
						} else {
							orderedChildren.add(orderedChildren.indexOf(child) + 1, sibling);
						}
					} else {
						// When the partner is already placed, the family is moved to just before
						// its rightmost partner.
						int maxIndex = 0;
						orderedChildren.remove(child);
						nc = child.predecessors();
						while (nc.ok()) {
							maxIndex = Math.max(
							        orderedChildren.indexOf(nc.node()),
							        maxIndex);
							nc.next();
							if (debug) {
								break;
							}
						}
						orderedChildren.add(maxIndex, child);
					}
					break;
				}

				nc.next();
				if (debug) {
					break;
				}
			}

			if (debug) {
				break;
			}
		}

		// Recursion runs depth first, after all of this parent's families are placed; the shared
		// lists shrink, so a node is taken at most once.
		for (int i = 0; i < recurse.size(); ++i) {
			layoutSubtree(children, nodesToOrder, orderedChildren, (Node)recurse.get(i));
			if (debug) {
				break;
			}
		}
	}

	// counts the nodes reachable from child without going back through parent
	private int countDescendants(Node child, Node parent, NodeList visited) {
		boolean debug = FamilyTreeLayouter.debug;
		// Counts child itself, then, for each partner other than parent not yet visited,
		// recursively counts that partner's other families; visited stops a partner from being
		// entered twice, so cycles end.
		int weight = 1;
		NodeCursor nc = child.predecessors();
		while (nc.ok()) {
			Node sibling = nc.node();

			if (sibling != parent && visited.indexOf(sibling) == -1) {
				visited.add(sibling);

				NodeCursor d = sibling.successors();
				while (d.ok()) {
					Node descendant = d.node();
					if (descendant != child) {
						weight += countDescendants(descendant, sibling, visited);
					}
					d.next();
					if (debug) {
						break;
					}
				}
			}

			nc.next();
			if (debug) {
				break;
			}
		}
		return weight;
	}
}
