/*
 * Maps each kind of object to one fixed Crossing constant and ignores the argument: keys and edge
 * labels to KEY, nodes and mapGhostOn to NODE, values to VALUE, edges to EDGE, ports to PORT and
 * labels to LABEL. All objects of one kind therefore share one mapped key, whatever their
 * identity.
 */
package app.layout.layered;

import app.graph.Edge;

class LabelMapper implements ValueMapper {

    private final LayeredLayouter config;

    LabelMapper(final LayeredLayouter config) {
        super();
        this.config = config;
    }

    /* (non-Javadoc)
     * @see ValueMapper#transformKey(java.lang.Object) */
    public Object transformKey(final Object key) {
        return Crossing.KEY;
    }

    /* (non-Javadoc)
     * @see ValueMapper#transformNode(java.lang.Object) */
    public Object transformNode(final Object node) {
        return Crossing.NODE;
    }

    /* (non-Javadoc)
     * @see ValueMapper#transformEdgeLabel(Edge) */
    public Object transformEdgeLabel(final Edge edge) {
        // Returns the same constant as transformKey, so an edge label cannot be told apart from a
        // key by its mapped value.
        return Crossing.KEY;
    }

    /* (non-Javadoc)
     * @see ValueMapper#mapGhostOn(Edge) */
    public Object mapGhostOn(final Edge edge) {
        return Crossing.NODE;
    }

    /* (non-Javadoc)
     * @see ValueMapper#transformValue(java.lang.Object) */
    public Object transformValue(final Object edgeGroup) {
        return Crossing.VALUE;
    }

    /* (non-Javadoc)
     * @see ValueMapper#transformEdge(java.lang.Object) */
    public Object transformEdge(final Object edge) {
        return Crossing.EDGE;
    }

    /* (non-Javadoc)
     * @see ValueMapper#transformPort(java.lang.Object) */
    public Object transformPort(final Object port) {
        return Crossing.PORT;
    }

    /* (non-Javadoc)
     * @see ValueMapper#transformLabel(java.lang.Object) */
    public Object transformLabel(final Object port) {
        return Crossing.LABEL;
    }

}
