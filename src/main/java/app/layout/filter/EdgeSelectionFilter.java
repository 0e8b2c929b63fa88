/*
 * Decides for a view item whether it passes, based on its own selection flag, whether it is a node
 * or an edge realizer, and optionally on the graph's selection.
 */
package app.layout.filter;

import app.util.Mapping;
import app.view.ViewItem;
import app.view.EdgeRealizer;
import app.view.Graph;
import app.view.RealizedNode;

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


    /**
     * Steps run in this order: the item's own selection flag, then the kind check, then the type
     * and selection rules.
     */
    public boolean getBool(final Object cell)
    {
        // An unselected item passes this step only when includeUnselected is set.
        if (!((ViewItem) cell).isSelected() && !this.includeUnselected) {
            return false;
        }

        // Node realizers whose kind is 1 are rejected whatever the other settings are.
        if (cell instanceof RealizedNode && ((RealizedNode) cell).getKind() == 1) {
            return false;
        }

        // In this mode the graph's selection of the underlying node or edge decides, not the
        // item's flag. For example, a node realizer with selectNodes set passes only if its node
        // is selected in the graph.
        if (this.restrictToSelected) {
            return ((cell instanceof RealizedNode) && this.selectNodes)
                           ? this.graph.isSelected(((RealizedNode) cell).getNode()) 
                           : ((cell instanceof EdgeRealizer) && this.selectEdges
                                          ? this.graph.isSelected(((EdgeRealizer) cell).getEdge())
                                          : false);
        }

        // Without the restriction, a node realizer passes when selectNodes is set and an edge
        // realizer passes when selectEdges is set; anything else is rejected.
        return     (cell instanceof RealizedNode) && this.selectNodes ? true 
                 : (cell instanceof EdgeRealizer) && this.selectEdges;
    }
}
