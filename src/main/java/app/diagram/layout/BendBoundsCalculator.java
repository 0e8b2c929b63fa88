/*
 * Computes the bounding rectangle of a layout graph for a group node. It starts from the box of
 * all nodes and edges, then widens it with node label boxes and edge label boxes, each only when
 * the context enables that kind. The result goes to the inherited calculateBounds. Node labels of
 * nodes in the context's flagged set are shifted to absolute coordinates first, and edge label
 * boxes are mapped into the graph's partition orientation and mirroring before they are added.
 */
package app.diagram.layout;

import app.layout.EdgeBend;
import app.layout.GraphBounds;
import app.layout.LabelLayoutKeys;
import app.layout.LayoutGraph;
import app.layout.NodeLayout;
import app.diagram.PartitionOrientation;
import layout.grouping.GroupNodeSettings;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.awt.geom.Rectangle2D;

class BendBoundsCalculator extends GroupNodeSettings
{
	private final LayoutContext context;

	BendBoundsCalculator(LayoutContext context)
	{
		this.context = context;
	}

	public Rectangle2D boundsOf(LayoutGraph graph, Node node, NodeList childNodes)
	{

		boolean flag = Router.loopFlag;
		Rectangle2D rect = GraphBounds.getBoundingBox(graph, graph.nodes(), graph.edges(), false, false, true);

		if (context.isNodeLabelEnabled())
		{
			DataMap cw = graph.getDataMap(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);

			if (cw != null)
			{
				NodeCursor nc = graph.nodes();

				while (nc.ok())
				{
					Node sibling = nc.node();
					EdgeBend[] lines = (EdgeBend[]) cw.get(sibling);

					if (flag)
					{
						return calculateBounds(graph, node, childNodes, rect);
					}

					if (lines != null)
					{
						for (int i = 0; i < lines.length; ++i)
						{
							EdgeBend line = lines[i];

							// Labels with zero or negative width or height add nothing, so an
							// empty box cannot pull the rectangle toward its origin.
							if ((line.getWidth() > .0) && (line.getHeight() > .0))
							{
								// For flagged nodes the label is held relative to the node center.
								// The absolute position is only used here; the label keeps its own.
								double x = line.getX();
								double y = line.getY();
								if (LayoutContext.getFlaggedNodes(context).contains(sibling))
								{
									final NodeLayout _l = graph.getNodeLayout(sibling);
									// Example: a node at (10,20) sized 40 by 30 has its center at
									// (30,35), so a label stored at (-5,-20) lands at (25,15).
									x += _l.getX() + _l.getWidth() * .5D;
									y += _l.getY() + _l.getHeight() * .5D;
								}

								// Adding both corners makes rect cover the whole label box.
								rect.add(x, y);
								rect.add(x + line.getWidth(), y + line.getHeight());
							}

							if (flag)
							{
								break;
							}
						}
					}

					nc.next();
				}
			}
		}

		if (context.isEdgeLabelEnabled())
		{
			DataMap edgeLineMap = graph.getDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);

			if (edgeLineMap != null)
			{
				// Both values come from the same partition orientation entry; with no map the
				// orientation is 0 and not mirrored, so label boxes are added as stored.
				boolean mirrored = isPartitionMirrored(graph);
				byte orientation = getPartitionOrientation(graph);
				EdgeCursor edgeCursor = graph.edges();
				// Sign of the last width read; with the flag set the current edge is visited again while it is non-zero
				int state = edgeCursor.ok() ? 1 : 0;

				edges:
				while (state != 0)
				{
					EdgeBend[] lines = (EdgeBend[]) edgeLineMap.get(edgeCursor.edge());

					if (lines != null)
					{
						for (int i = 0; i < lines.length; ++i)
						{
							EdgeBend line = lines[i];
							double dx = line.getWidth();
							state = (dx > .0) ? 1 : ((dx == .0) ? 0 : -1);

							if (flag)
							{
								continue edges;
							}

							if ((dx > .0) && (line.getHeight() > .0))
							{
								// centerX and centerY are half extents and midX and midY the label
								// center; orientations 1 and 3 swap axes, so there the x extent
								// uses centerY. Example: label at (10,4) sized 6 by 2 gives mid
								// (13,5), and unmirrored orientation 1 adds (-6,10) and (-4,16).
								double centerX = line.getWidth() * .5D;
								double centerY = line.getHeight() * .5D;
								double midX = (line.getX() + centerX);
								double midY = (line.getY() + centerY);

								if (mirrored)
								{
									// Mirrored orientation 0 negates x only, and mirrored 2
									// negates y only; unmirrored 2 negates both.
									switch (orientation)
									{
										case 0:
											rect.add(-midX - centerX, midY - centerY);
											rect.add(-midX + centerX, midY + centerY);
											break;

										case 1:
											rect.add(midY - centerY, midX - centerX);
											rect.add(midY + centerY, midX + centerX);
											break;

										case 2:
											rect.add(midX - centerX, -midY - centerY);
											rect.add(midX + centerX, -midY + centerY);
											break;

										case 3:
											rect.add(-midY - centerY, -midX - centerX);
											rect.add(-midY + centerY, -midX + centerX);
											break;

										// Orientation values outside 0 to 3 add no edge label box.
										default:
											break;
									}
								}
								else
								{
									switch (orientation)
									{
										case 0:
											rect.add(midX - centerX, midY - centerY);
											rect.add(midX + centerX, midY + centerY);
											break;

										case 1:
											rect.add(-midY - centerY, midX - centerX);
											rect.add(-midY + centerY, midX + centerX);
											break;

										case 2:
											rect.add(-midX - centerX, -midY - centerY);
											rect.add(-midX + centerX, -midY + centerY);
											break;

										case 3:
											rect.add(midY - centerY, -midX - centerX);
											rect.add(midY + centerY, -midX + centerX);
											break;

										default:
											break;
									}
								}
							}
						}
					}

					edgeCursor.next();

					if (flag)
					{
						break;
					}

					state = edgeCursor.ok() ? 1 : 0;
				}
			}
		}

		// calculateBounds receives the rectangle widened by every label box added above.
		return calculateBounds(graph, node, childNodes, rect);
	}

	/**
	 * Reads the entry stored for the holder itself in the partition orientation map; with no map
	 * the orientation is 0.
	 */
	byte getPartitionOrientation(DataHolder holder)
	{
		DataMap map = holder.getDataMap("PARTITION_ORIENTATION_DPKEY");

		if (map != null)
		{
			PartitionOrientation po = (PartitionOrientation) map.get(holder);
			return po.getOrientation();
		}
		else
		{
			return (byte) 0;
		}
	}

	/**
	 * The entry is asked whether its own current orientation is mirrored.
	 */
	boolean isPartitionMirrored(DataHolder holder)
	{
		DataMap map = holder.getDataMap("PARTITION_ORIENTATION_DPKEY");

		if (map != null)
		{
			PartitionOrientation po = (PartitionOrientation) map.get(holder);
			return po.isMirrored(po.getOrientation());
		}
		else
		{
			return false;
		}
	}
}
