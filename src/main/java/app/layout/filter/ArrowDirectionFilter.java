/*
 * Accepts an edge when exactly one of its ends carries an arrow, using the edge realizer the view
 * graph keeps for that edge.
 */
package app.layout.filter;

import app.graph.Edge;
import app.view.Arrow;
import app.view.EdgeRealizer;
import app.view.Graph;

class ArrowDirectionFilter extends FilterBase
{
    private final CriteriaFactory factory;
    private final Graph graph;


    ArrowDirectionFilter(final CriteriaFactory factory, final Graph graph)
    {
        // Passing null as the second argument selects the package-visible constructor of
        // FilterBase.
        super(factory, null);
        this.factory = factory;
        this.graph = graph;
    }


    public boolean getBool(final Object edge)
    {
        // Objects that are not edges are rejected before any realizer lookup.
        if (!(edge instanceof Edge)) {
            return false;
        }

        final EdgeRealizer edgeRealizer = this.graph.getEdgeRealizer((Edge) edge);
        // true if exactly one end of the edge carries an arrow
        return 
            (edgeRealizer.getSourceArrow() == Arrow.NONE) == 
            (edgeRealizer.getTargetArrow() != Arrow.NONE);
    }
}
