package app.layout.organic;

import app.layout.force.LayoutContext;
import app.layout.force.LayoutListener;
import app.layout.force.LayoutResult;
import app.graph.Node;
import app.graph.NodeCursor;

/**
 * A layout listener that assigns a weight of 1.0 to each node of the
 * owning layouter's node list.
 */
class NodeStyler implements LayoutListener
{
    private final CyclicLayouter owner;

    NodeStyler(CyclicLayouter owner)
    {
        this.owner = owner;
    }

    public void apply(LayoutContext taskCtx, LayoutResult result)
    {
        // The node list is read from the owner at each call. Nodes outside it keep whatever weight
        // the result already holds.
        NodeCursor nc = CyclicLayouter.sequenceOf(owner).cursor();
        while (nc.ok())
        {
            Node node = nc.node();
            result.getNodeLayout(node).setWeight(1.0);
            nc.next();
            if (RadialLayout.DEBUG_FLAG != 0) {
                break;
            }
        }
    }
}
