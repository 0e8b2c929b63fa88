/*
 * Restores an edge realizer by giving back the tracker kept in the base action and then asking the
 * graph to refresh that realizer's edge.
 */
package app.view;

class NodeTool extends EdgeStateAction {
    private final EdgeRealizer target;
    private final Graph map;
    private final EdgeStateManager tool;

    NodeTool(final EdgeStateManager tool, final EdgeRealizer target) {
        super(tool, target);
        this.tool = tool;
        this.target = target;
        // The graph is looked up once, at construction, and restore refreshes the edge in that
        // graph.
        this.map = EdgeStateManager.graphOf(this.tool);
    }

    public void restore() {
        this.target.setTracker(this.tracker);
        this.map.refresh(this.target.getEdge());
    }
}
