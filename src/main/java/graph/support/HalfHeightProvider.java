/*
 * Maps a node to half its height, read from the node's own graph cast to LayoutGraph; for example,
 * a node 30 high gives 15.
 */
package graph.support;

import app.graph.Node;
import app.layout.LayoutGraph;
import app.util.Mapping;

public final class HalfHeightProvider extends Mapping
{
    public double getDouble(final Object argObj) {
        final Node node = (Node)argObj;
        return 0.5 * ((LayoutGraph)node.getGraph()).getHeight(node);
    }
}
