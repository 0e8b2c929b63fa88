/*
 * Maps each node to a highlight state that follows its selection in the view graph.
 */
package app.layout.filter;

import app.util.Mapping;
import app.graph.Node;
import app.layout.tree.HighlightStates;
import app.view.Graph;

class NodeHighlightMapper extends Mapping
{
    private final NodeSelectionHolder factory;
    private final Graph graph;

    NodeHighlightMapper(final NodeSelectionHolder factory, final Graph graph)
    {
        this.factory = factory;
        this.graph = graph;
    }


    public Object get(final Object node)
    {
        // A selected node is HIGHLIGHTED; every other node is NORMAL.
        return this.graph.isSelected((Node) node) ? 
               HighlightStates.HIGHLIGHTED :
               HighlightStates.NORMAL;
    }
}
