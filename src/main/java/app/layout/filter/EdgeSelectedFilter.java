/*
 * Accepts an edge when the view graph reports it as selected.
 */
package app.layout.filter;

import app.util.Mapping;
import app.graph.Edge;
import app.view.Graph;

class EdgeSelectedFilter extends Mapping
{
    private final NodeFilterFactory factory;
    private final Graph graph;


    EdgeSelectedFilter(final NodeFilterFactory factory, final Graph graph)
    {
        this.factory = factory;
        this.graph = graph;
    }


    /**
     * The argument is cast straight to Edge, so any other object throws a ClassCastException.
     */
    public boolean getBool(final Object edge)
    {
        return this.graph.isSelected((Edge) edge);
    }
}
