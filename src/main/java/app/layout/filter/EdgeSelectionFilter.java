package app.layout.filter;

import app.util.Mapping;
import app.view.GraphItem;
import app.view.EdgeItem;
import app.view.Graph;
import app.view.NodeItem;

/**
 * Accepts node and edge items depending on their kind and selection state.
 */
class EdgeSelectionFilter extends Mapping
{
    private final Graph graph;
    private final boolean restrictToSelected;
    private final boolean selectNodes;
    private final boolean selectEdges;
    private final boolean includeUnselected;


    EdgeSelectionFilter(final Graph graph, 
                        final boolean restrictToSelected, 
                        final boolean selectNodes, 
                        final boolean selectEdges, 
                        final boolean includeUnselected)
    {
        this.restrictToSelected = restrictToSelected;
        this.graph = graph;
        this.selectNodes = selectNodes;
        this.selectEdges = selectEdges;
        this.includeUnselected = includeUnselected;
    }


    public boolean getBool(final Object cell)
    {
        // Unselected items are dropped first unless they are explicitly included.
        if (!((GraphItem) cell).isSelected() && !this.includeUnselected) {
            return false;
        }

        // Node items of kind 1 are always rejected, whatever the flags say.
        if (cell instanceof NodeItem && ((NodeItem) cell).getKind() == 1) {
            return false;
        }

        // In this mode the graph's own selection of the underlying node or edge decides. Items of
        // any other type are rejected.
        if (this.restrictToSelected) {
            return ((cell instanceof NodeItem) && this.selectNodes)
                           ? this.graph.isSelected(((NodeItem) cell).getNode()) 
                           : ((cell instanceof EdgeItem) && this.selectEdges
                                          ? this.graph.isSelected(((EdgeItem) cell).getEdge())
                                          : false);
        }

        // Otherwise acceptance depends only on the item's type and the matching flag.
        return     (cell instanceof NodeItem) && this.selectNodes ? true 
                 : (cell instanceof EdgeItem) && this.selectEdges;
    }
}
