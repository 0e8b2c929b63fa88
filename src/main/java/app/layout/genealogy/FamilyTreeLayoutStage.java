package app.layout.genealogy;

import O.O.d9;
import O.d.Q;
import O.d.m;
import O.g.A;
import O.g.H;
import O.g.N;
import O.g.R;
import O.g.T;
import O.g.g;
import O.g.l;
import O.g.w;
import O.y.D;
import O.y.Ok;
import O.y.db;
import O.y.j;

import java.util.ArrayList;

class FamilyTreeLayoutStage implements Ok {
	private final FamilyTreeLayouter context;

	private boolean sortEnabled;

	private g depthMap;
	private TwoKeyComparator childComparator;

	private FamilyTreeLayoutStage(FamilyTreeLayouter context) {
		this.context = context;
		sortEnabled = false;
		depthMap = d9.O();
		childComparator = new TwoKeyComparator(this, depthMap, context.getFamilyNodes());
	}

	public boolean getSortEnabled() {
		return sortEnabled;
	}

	public void setSortEnabled(boolean sortEnabled) {
		this.sortEnabled = sortEnabled;
	}

    public boolean canLayout(db graph) {
        return true;
    }

    public void doLayout(db graph) {
		boolean debug = FamilyTreeLayouter.debug;

		// A single node needs no placement.
		if (graph.H() == 1) {
			return;
		}

		// Two nodes with fewer than two family links each are stacked vertically instead: the
		// non-"FAMILY" node on top, the "FAMILY" node one spacing below, both centred on x = 0.
		if (graph.H() == 2 && context.isCompactLayout()) {
			if (context.getFamilyLinks().getInt(graph.O_16()) < 2
			        && context.getFamilyLinks().getInt(graph.A_3()) < 2) {
				H family = null;
				H infant = null;

				N nc = graph.O_20();
				while (nc.O_5()) {
					H node = nc.O_9();
					if (debug) {
						break;
					}
					if (! "FAMILY".equals(graph.O(
					        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
						family = node;
						if (debug) {
							infant = node;
						}
					} else {
						infant = node;
					}

					nc.q();
					if (debug) {
						break;
					}
				}

				if (family != null && infant != null) {
					j nl1 = graph.O_8(family);
					j nl2 = graph.O_8(infant);

					nl1.A(- nl1.O_7() / 2.0, 0);
					nl2.A(- nl2.O_7() / 2.0, nl1.d_6()
					            + context.getSpacingOfNodes());

					R path = infant.A_4();
					while (path.O_5()) {
						A edge = path.O_7();

						D ps = graph.O_9(edge);
						ps.O();
						ps.d(new Q(0, 0));
						ps.O(new Q(0, 0));

						path.q();
						if (debug) {
							break;
						}
					}

					m familyBounds = (m)context
					    .getNodeBounds().get(family);
					familyBounds = new m(
					        familyBounds.d,
					        familyBounds.v,
					        - context.getSpacingOfNodes()
					            - graph.O_8(infant).d_6(),
					        familyBounds.A);
					context.getNodeBounds().O(family, familyBounds);

					return;
				}
			}
		}

		T orderedChildren = new T();
		T families;
		T children;

		if (sortEnabled) {
			orderedChildren.O(graph.O_20());
			orderedChildren.sort(new NodeOrderComparator(this, graph));
		} else {
			families = new T();
			children = new T();

			N nc = graph.O_20();
			while (nc.O_5()) {
				H node = nc.O_9();
				if (! "FAMILY".equals(graph.O(
				        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(node))) {
					children.add(node);
					if (debug) {
						families.add(node);
					}
				} else {
					families.add(node);
				}

				nc.q();
				if (debug) {
					break;
				}
			}

			// use the individual with the most adjacent nodes as root
			H graphRoot = null;
			int maxDegree = 0;
			for (int i = 0; i < children.size(); ++i) {
				H child = (H)children.get(i);

				// Strictly greater keeps the earliest node among ties.
				if (child.A_5().O_6() > maxDegree) {
					maxDegree = child.A_5().O_6();
					graphRoot = child;
				}
			}

			children.remove(graphRoot);
			orderedChildren.add(graphRoot);

			layoutSubtree(children, families, orderedChildren, graphRoot);
		}

		// performing actual layout
		families = new T();
		children = new T();

		// layout the parents at the calculated positions
		// and adjust the vertical position
		// and calculate some helper data
		int offset = 0;
		double maxY = 0;
		double minY = Double.MAX_VALUE;
		ArrayList communities = new ArrayList();

		for (int i = 0; i < orderedChildren.size(); ++i) {
			H child = (H)orderedChildren.get(i);
			j cnl = graph.O_8(child);

			boolean isFamily = "FAMILY".equals(graph.O(
			        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE").get(child));

			if (isFamily) {
				families.add(child);
				communities.add(new Integer(i));

				// The family sits in a slot of at least getSpacingOfFamilies(). With spacing 40
				// and O_7() 10 it sits at offset + 15 and the slot is 40; with O_7() 30 the
				// margins become 7.5 each and the slot 45.
				cnl.A(offset + Math.max(
				        (context.getSpacingOfFamilies() - cnl.O_7()) / 2.,
				        cnl.O_7() / 4.) ,
				        - cnl.d_6() / 2.);

				// The compound assignment truncates back to int, so an advance of 37.5 adds 37.
				offset += Math.max(cnl.O_7() * 1.5,
				        context.getSpacingOfFamilies());
			} else {
				children.add(child);
				minY = Math.min(cnl.d_6(), minY);
				maxY = Math.max(cnl.d_6(), maxY);

				cnl.A(offset, - cnl.d_6() / 2.);

				offset += cnl.O_7();
			}
		}

		if (context.getAlignmentOf() != 0) {
			for (int i = 0; i < children.size(); ++i) {
				j nl = graph.O_8((H)children.get(i));
				if (context.getAlignmentOf() == 1) {
					nl.A(nl.A(),
					        - (nl.d_6() - (minY / 2.)));
					if (debug) {
						nl.A(nl.A(), - minY / 2.);
					}
				} else {
					nl.A(nl.A(), - (minY / 2.));
				}
			}
		}

		// layout the lines
		int markers[] = new int[orderedChildren.size()];
		// Starts at -2 so the first family can never match familyIndex - 1 and markers is never
		// read at -1.
		int childIndex = -2;
		for (int i = 0; i < families.size(); ++i) {
			H family = (H)families.get(i);
			boolean skipLabel = context.isHideLabelsOf();

			int familyIndex = ((Integer)communities.get(i)).intValue();

			// A family directly after an unmarked family is pushed off the row, so two adjacent
			// families never share it.
			if (childIndex == familyIndex - 1 && markers[childIndex] == 0) {
				skipLabel = true;
			} else {
				N nc = family.O_8();
				while (nc.O_5()) {
					// A neighbour more than two places away in the order also moves this family
					// off the row; marked slots are counted later to stack these rows.
					if (Math.abs(orderedChildren.indexOf(nc.O_9())
					                    - familyIndex) > 2) {
						skipLabel = true;
						break;
					}
					nc.q();

					if (debug) {
						break;
					}
				}
			}

			if (skipLabel) {
				markers[familyIndex] = 1;
			} else {
				Q layoutPoint = new Q(0, 0);
				R path = family.A_4();
				while (path.O_5()) {
					A edge = path.O_7();
					D ps = graph.O_9(edge);
					ps.O();
					if (context.getAlignmentOf() != 0) {
						j nl = graph.O_8(edge.O_6());
						graph.O(edge, new Q(
						        nl.A() + nl.O_7() / 2., 0));
					} else {
						ps.d(layoutPoint);
					}
					ps.O(layoutPoint);

					path.q();
					if (debug) {
						break;
					}
				}

				// Families routed inline leave both lists together, keeping communities parallel
				// to families; decrementing i stops the next entry from being skipped.
				families.remove(i);
				communities.remove(i);
				--i;
			}

			childIndex = familyIndex;
		}

		// assign the y-coordinate to the remaining family nodes
		double horizontalLayoutPoint = maxY / 2.;
		if (context.getAlignmentOf() == 1) {
			horizontalLayoutPoint = minY / 2.;
		} else if (context.getAlignmentOf() == -1) {
			horizontalLayoutPoint = maxY - (minY / 2.);
		}
		double familyBottom = horizontalLayoutPoint;

		for (int i = 0; i < families.size(); ++i) {
			H family = (H)families.get(i);
			int familyIndex = ((Integer)communities.get(i)).intValue();

			int spacer = 0;

			N nc = family.O_8();
			while (nc.O_5()) {
				int index = orderedChildren.indexOf(nc.O_9());

				int minIndex = Math.min(familyIndex, index);
				int maxIndex = Math.max(familyIndex, index);

				int occupied = 0;
				// Every remaining family marked its own slot, so spacer is at least 1 once it has
				// a neighbour; spacer 1 puts it one spacing below the line, and each extra marked
				// slot adds another row.
				for (int j = minIndex; j <= maxIndex; ++j) {
					occupied += markers[j];
				}
				spacer = Math.max(occupied, spacer);
				nc.q();

				if (debug) {
					break;
				}
			}

			j nl = graph.O_8(family);
			double nla = horizontalLayoutPoint + context.getSpacingOfNodes()
			        + (nl.d_6() + context.getSpacingOfNodes()) * (spacer - 1);
			nl.A(nl.A(), nla);
			familyBottom = Math.max(familyBottom, nla + nl.d_6());
		}

		// Lay out edges from parents to infant
		for (int i = 0; i < children.size(); ++i) {
			H parent = (H)children.get(i);

			int parentIndex = orderedChildren.indexOf(parent);
			int edges = 0;
			l parentEdges = new l();

			R path = parent.d_6();
			while (path.O_5()) {
				A edge = path.O_7();
				int neighbourIndex = orderedChildren
				    .indexOf(edge.d_4());
				// Only families that were moved off the row need edges routed from this
				// individual.
				if (markers[neighbourIndex] > 0) {
					parentEdges.add(edge);
					++edges;
				}

				path.q();
				if (debug) {
					break;
				}
			}

			if (edges > 0) {
				j parentLayout = graph.O_8(parent);
				double spread = parentLayout.O_7() / (edges + 1);

				int childDeltaX[] = new int[parentEdges.size()];
				double alignPointX[] = new double[parentEdges.size()];
				for (int j = 0; j < parentEdges.size(); ++j) {
					childDeltaX[j] = orderedChildren.indexOf(((A)parentEdges.get(j)).d_4())
					    - parentIndex;
					if (childDeltaX[j] > 0) {
						// Shifting every right-hand delta down by twice the row length puts it
						// below every left-hand delta, since raw deltas lie strictly between -size
						// and size. With 5 nodes and the parent at 2, a neighbour at 4 gets 2 - 10
						// = -8 and one at 0 keeps -2.
						childDeltaX[j] -= orderedChildren.size() * 2;
					}

					// Each edge ends up one spread to the right for every other edge with a larger
					// delta, so slots run nearest-left, farther-left, then farthest-right to
					// nearest-right. With O_7() = 90 and 3 edges, spread is 22.5 and the slots are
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
					A edge = (A)parentEdges.get(j);
					D ps = graph.O_9(edge);
					ps.O();
					ps.O(new Q(0, 0));
					double px = alignPointX[j];
					j nl = graph.O_8(edge.d_4());
					double py = nl.H() + nl.d_6() / 2.;
					nl = graph.O_8(parent);
					ps.d(new Q(
					        alignPointX[j] - nl.O_7() / 2.,
					        0));
					ps.O(nl.A() + px, py);

					if (debug) {
						break;
					}
				}
			}

			if (debug) {
				break;
			}
		}

        m ins = (m)context
            .getNodeBounds().get(children.get(0));

		double top = ins.d;
		double bottom = ins.H;
		if (ins != null && context.getAlignmentOf() == 0) {
			top = familyBottom - horizontalLayoutPoint;
		} else if (ins != null
		        && context.getAlignmentOf() == 1) {
			bottom = horizontalLayoutPoint - familyBottom;
		}
        context.getNodeBounds().O(children.get(0),
            new m(top, ins.v, bottom, ins.A));
    }

	// orders the families around parent and recurses into the individuals attached to them
	private void layoutSubtree(T children, T nodesToOrder,
	        T orderedChildren, H parent) {
		boolean debug = FamilyTreeLayouter.debug;

		T descendants = new T();

		N nc = null;
		{
			nc = parent.A_5();
		}

		while (nc.O_5()) {
			H child = nc.O_9();
			if (debug) {
				break;
			}

			// Removing from nodesToOrder ensures each family is ordered only once across the
			// recursion.
			if (nodesToOrder.remove(child)) {
				int weight = countDescendants(child, parent,
				        new T(parent));
				// The weight must be stored before sorting because childComparator reads depthMap.
				depthMap.O(child, weight);
				descendants.add(child);
			}

			nc.q();
			if (debug) {
				break;
			}
		}

		descendants.sort(childComparator);

		w familiesTypes = parent.O_5().O(
		        "y.layout.genealogy.FamilyTreeLayouter.DP_KEY_FAMILY_TYPE");

		// A parent at the end of the row with a single family keeps that family after it.
		boolean isLastChild = orderedChildren.indexOf(parent) == orderedChildren.size() - 1
		        && descendants.size() == 1;

		if (context.getModeOf() == 2
		        || context.getModeOf() == 4) {
			for (int i = 0; i < descendants.size(); ++i) {
				// Modes 2 and 4 put all families on one side, chosen by whether the parent is
				// "MALE".
				if ((context.getModeOf() == 4)
				         == "MALE".equals(familiesTypes.get(parent))) {
					orderedChildren.add(descendants.get(i));
					if (debug) {
						orderedChildren.add(0, descendants.get(i));
					}
				} else {
					orderedChildren.add(0, descendants.get(i));
				}
			}
		} else if (context.getModeOf() != 0
		        && orderedChildren.size() == 1
		        && descendants.size() == 1) {
			if ((context.getModeOf() == 3)
			         == "MALE".equals(familiesTypes.get(parent))) {
				orderedChildren.add(descendants.get(0));
			} else {
				orderedChildren.add(0, descendants.get(0));
			}
		} else {
			// Families alternate around the parent: even ones are inserted before it, each further
			// left, and odd ones after it, each further right.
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

		T recurse = new T();

		for (int i = 0; i < descendants.size(); ++i) {
			H child = (H)descendants.get(i);
			if (debug) {
				break;
			}

			nc = child.O_8();
			while (nc.O_5()) {
				H sibling = nc.O_9();

				// Only the first neighbour other than parent is examined. An unplaced individual
				// goes on the far side of the family from the parent; otherwise the family moves
				// to the highest index among its neighbours.
				if (sibling != parent) {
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
						int maxIndex = 0;
						orderedChildren.remove(child);
						nc = child.O_8();
						while (nc.O_5()) {
							maxIndex = Math.max(
							        orderedChildren.indexOf(nc.O_9()),
							        maxIndex);
							nc.q();
							if (debug) {
								break;
							}
						}
						orderedChildren.add(maxIndex, child);
					}
					break;
				}

				nc.q();
				if (debug) {
					break;
				}
			}

			if (debug) {
				break;
			}
		}

		for (int i = 0; i < recurse.size(); ++i) {
			layoutSubtree(children, nodesToOrder, orderedChildren, (H)recurse.get(i));
			if (debug) {
				break;
			}
		}
	}

	// counts the nodes reachable from child without going back through parent
	private int countDescendants(H child, H parent, T visited) {
		boolean debug = FamilyTreeLayouter.debug;
		int weight = 1;
		N nc = child.O_8();
		while (nc.O_5()) {
			H sibling = nc.O_9();

			// visited starts with the top parent and guards against cycles, so each node counts
			// once; a leaf family with no other individuals weighs 1.
			if (sibling != parent && visited.indexOf(sibling) == -1) {
				visited.add(sibling);

				N d = sibling.A_5();
				while (d.O_5()) {
					H descendant = d.O_9();
					if (descendant != child) {
						weight += countDescendants(descendant, sibling, visited);
					}
					d.q();
					if (debug) {
						break;
					}
				}
			}

			nc.q();
			if (debug) {
				break;
			}
		}
		return weight;
	}
}
