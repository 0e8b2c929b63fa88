/*
 * Accepts an edge when the view graph reports its source node or its target node as selected.
 */
package app.layout.filter;

import app.util.Mapping;
import app.graph.Edge;
import app.view.Graph;

class IncidentNodeFilter extends Mapping
{
    private final NodeFilterFactory factory;
    private final Graph graph;


    IncidentNodeFilter(final NodeFilterFactory factory, final Graph graph)
    {
        this.factory = factory;
        this.graph = graph;
    }


    /**
     * A non-Edge argument fails with a ClassCastException at the cast.
     */
    public boolean getBool(final Object edge)
    {
        return this.graph.isSelected(((Edge) edge).source()) ||
               this.graph.isSelected(((Edge) edge).target());
    }
}
