/*
 * Makes the node-size check of an AbstractLayout run once per graph. A marker data provider under
 * a fixed key records that the check has been done, so nested guards see it and skip the check.
 * Only the guard that added the marker removes it.
 */
package app.layout;

import app.util.IntegerUtil;

/**
 * Delegates to the wrapped layout and checks the node sizes of a graph
 * once before it is laid out.
 */
class LayoutGuard implements Layouter
{
    private final AbstractLayout layout;

    LayoutGuard(AbstractLayout layout)
    {
        this.layout = layout;
    }

    public void doLayout(LayoutGraph graph)
    {
        // Records whether this call added the marker. If checkNodeSizes throws, no marker is added
        // and the exception reaches the caller.
        boolean statusCleanup = false;
        if(graph.getDataMap("y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY") == null)
        {
            AbstractLayout.checkNodeSizes(layout, graph);
            graph.addDataProvider("y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY", IntegerUtil.wrap(Boolean.TRUE));
            statusCleanup = true;
        }
        layout.doLayoutInternal(graph);
        if(statusCleanup)
            graph.removeDataProvider("y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY");
    }

    /**
     * Turns a failed size check into false instead of an exception, and adds no marker.
     */
    public boolean canLayout(LayoutGraph graph)
    {
        if(graph.getDataMap("y.layout.CANONIC_MULTI_STAGE_LAYOUTER_NODE_SIZE_CHECKED_DPKEY") == null)
            try
            {
                AbstractLayout.checkNodeSizes(layout, graph);
            }
            catch(IllegalArgumentException iae)
            {
                return false;
            }
        return layout.canLayoutInternal(graph);
    }
}
