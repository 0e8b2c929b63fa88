package app.layout.compact;

import app.layout.force.LayoutContext;
import app.layout.force.LayoutListener;
import app.layout.force.LayoutResult;
import app.layout.force.NodeLayout;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;

/**
 * Fixed node filter that works with non-fixed relative placement.
 */
public class FixedNodeFilter implements LayoutListener {

    /**
     * DataMap key.
     */
    private Object key;

    /**
     * Creates a new instance.
     * @param key The key for the subregion map.
     */
    public FixedNodeFilter(Object key) {
        this.key = key;
    }

    public void apply(LayoutContext context, LayoutResult result) {
        LayoutGraph graph = result.getGraph();
        DataMap subset = graph.getDataMap(key);

        // Was non-fixed labeling enabled?
        if (subset == null) {
            // Without a map under key, no node is changed and the result's node count is left as
            // it is.
            return;
        }

        // Fix all non-fixed nodes
        int nc = graph.nodeCount();
        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            Node node = nodes.current();
            if (!subset.getBool(node)) {
                NodeLayout nodeLayout = result.getNodeLayout(node);
                // Nodes whose flag is false get stiffness 1 and preferred length 0.
                nodeLayout.setWeight(1);
                nodeLayout.setPreferredLength(0);
                nc--;
            }
        }

        result.setNodeCount(nc);
    }
}
