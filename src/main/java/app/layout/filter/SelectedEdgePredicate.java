/*
 * Accepts an edge when the view graph reports it as selected.
 */
package app.layout.filter;

import app.util.Mapping;
import app.graph.Edge;
import app.view.Graph;

class SelectedEdgePredicate extends Mapping
{
    private final SelectionPolicy policy;
    private final Graph graph;


    SelectedEdgePredicate(final SelectionPolicy policy, final Graph graph)
    {
        this.policy = policy;
        this.graph = graph;
    }


    /**
     * Non-Edge arguments throw a ClassCastException at the cast.
     */
    public boolean getBool(final Object edge)
    {
        return this.graph.isSelected((Edge) edge);
    }
}
