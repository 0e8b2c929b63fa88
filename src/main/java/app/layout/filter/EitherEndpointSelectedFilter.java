/*
 * Accepts an edge when its source or its target is marked true in the node map it was given.
 */
package app.layout.filter;

import app.util.Mapping;
import app.graph.Edge;
import app.graph.NodeBoolMap;

class EitherEndpointSelectedFilter extends Mapping
{
    private final SelectionFilterFactory factory;
    private final NodeBoolMap node2IsSelected;


    EitherEndpointSelectedFilter(final SelectionFilterFactory factory, 
                                 final NodeBoolMap node2IsSelected)
    {
        this.factory = factory;
        this.node2IsSelected = node2IsSelected;
    }


    public boolean getBool(final Object edge)
    {
        // The target lookup is skipped when the source is already true.
        return this.node2IsSelected.getBool(((Edge) edge).source()) ||
               this.node2IsSelected.getBool(((Edge) edge).target());
    }
}
