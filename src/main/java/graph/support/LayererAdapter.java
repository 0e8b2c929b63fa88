/*
 * Lets a Polygon2D serve as a Layouter: both methods forward the layout graph unchanged to its
 * canLayoutGraph and layoutGraph.
 */
package graph.support;

import app.layout.Layouter;
import app.layout.LayoutGraph;

public class LayererAdapter implements Layouter
{

    private final Polygon2D polygon;

    public LayererAdapter(Polygon2D polygon)
    {
        this.polygon = polygon;
    }

    public boolean canLayout(LayoutGraph layoutData)
    {
        return polygon.canLayoutGraph(layoutData);
    }

    public void doLayout(LayoutGraph layoutData)
    {
        polygon.layoutGraph(layoutData);
    }

}
