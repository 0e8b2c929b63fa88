/*
 * Accepts a node when the view graph reports it as selected.
 */
package app.layout.filter;

import app.util.Mapping;
import app.graph.Node;
import app.view.Graph;

class NodeSelectionFilter extends Mapping
{
    private final SelectionPolicy policy;
    private final Graph graph;


    NodeSelectionFilter(final SelectionPolicy policy, final Graph graph)
    {
        this.policy = policy;
        this.graph = graph;
    }


    public boolean getBool(final Object node)
    {
        return this.graph.isSelected((Node) node);
    }
}
