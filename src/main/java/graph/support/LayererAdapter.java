package graph.support;

import app.layout.LayoutData;
import app.layout.Layouter;

/**
 * Exposes a Polygon2D as a Layouter; both calls are passed on to it unchanged.
 */
class LayererAdapter implements Layouter
{

    private final Polygon2D polygon;

    LayererAdapter(Polygon2D polygon)
    {
        this.polygon = polygon;
    }

    public boolean canLayout(LayoutData layoutData)
    {
        return polygon.canLayoutGraph(layoutData);
    }

    public void doLayout(LayoutData layoutData)
    {
        polygon.layoutGraph(layoutData);
    }

}
