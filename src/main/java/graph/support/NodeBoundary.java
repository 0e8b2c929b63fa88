package graph.support;

import app.graph.PointList;
import app.layout.NodeLayout;

/**
 * Bounding box of a node as twelve border points, three for each side,
 * in clockwise order starting at the top left corner.
 */
public class NodeBoundary
{
    /**
     * Border points, three for each side.
     */
    public BorderPoint[] sides;
    private double width, height;
    public PointList edges;

    /**
     * @param nodeLayout layout of the node whose bounds are used
     */
    public NodeBoundary(NodeLayout nodeLayout)
    {
        this(nodeLayout.getX(), nodeLayout.getY(), nodeLayout.getWidth(), nodeLayout.getHeight());
    }

    public NodeBoundary(double x, double y, double width, double height)
    {
        this.sides = new BorderPoint[12];
        this.edges = new PointList();
        // Point 3*s+k is point k of side s (the third constructor argument). The first two points
        // of a side share its start corner; the third, flagged true, lies at the corner where the
        // next side starts.
        this.sides[0] = new BorderPoint(x, y, 0, false);
        this.sides[1] = new BorderPoint(x, y, 0, false);
        this.sides[2] = new BorderPoint(x + width, y, 0, true);
        this.sides[3] = new BorderPoint(x + width, y, 1, false);
        this.sides[4] = new BorderPoint(x + width, y, 1, false);
        this.sides[5] = new BorderPoint(x + width, y + height, 1, true);
        this.sides[6] = new BorderPoint(x + width, y + height, 2, false);
        this.sides[7] = new BorderPoint(x + width, y + height, 2, false);
        this.sides[8] = new BorderPoint(x, y + height, 2, true);
        this.sides[9] = new BorderPoint(x, y + height, 3, false);
        this.sides[10] = new BorderPoint(x, y + height, 3, false);
        this.sides[11] = new BorderPoint(x, y, 3, true);
        this.width = width;
        this.height = height;
    }

    /**
     * perform {@link BorderPoint#reset()} for all points
     */
    public void resetAll()
    {
        for (int i = 11; i >= 0; i--)
        {
            this.sides[i].reset();
        }
    }

    /**
     * Set the node bounds for this structure
     *
     * @param nodeLayout bounds to be set
     */
    public void setBounds(NodeLayout nodeLayout)
    {
        double nx = nodeLayout.getX();
        double ny = nodeLayout.getY();
        double rx = nx + nodeLayout.getWidth();
        double ry = ny + nodeLayout.getHeight();
        this.width = nodeLayout.getWidth();
        this.height = nodeLayout.getHeight();

        this.sides[0].x = nx;
        this.sides[0].y = ny;
        this.sides[1].x = nx;
        this.sides[1].y = ny;
        this.sides[2].x = rx;
        this.sides[2].y = ny;
        this.sides[3].x = rx;
        this.sides[3].y = ny;
        this.sides[4].x = rx;
        this.sides[4].y = ny;
        this.sides[5].x = rx;
        this.sides[5].y = ry;
        this.sides[6].x = rx;
        this.sides[6].y = ry;
        this.sides[7].x = rx;
        this.sides[7].y = ry;
        this.sides[8].x = nx;
        this.sides[8].y = ry;
        this.sides[9].x = nx;
        this.sides[9].y = ry;
        this.sides[10].x = nx;
        this.sides[10].y = ry;
        this.sides[11].x = nx;
        this.sides[11].y = ny;
    }

    /**
     * Returns the first point of the given side.
     *
     * @param index of rotated cardinal direction
     * @return BorderPoint
     */
    public BorderPoint getSideStart(int index)
    {
        // (index + 4) & 3 reduces any int to 0..3, so -1 maps to side 3 and 5 to side 1. Each side
        // occupies three slots.
        return this.sides[(((index + 4) & 3) * 3)];
    }

    /**
     * Returns the last point of the given side.
     *
     * @param index of rotated cardinal direction
     * @return BorderPoint
     */
    public BorderPoint getSideEnd(int index)
    {
        return this.sides[2 + (((index + 4) & 3) * 3)];
    }

    /**
     * Returns the middle point of the given side.
     *
     * @param index of rotated cardinal direction
     * @return BorderPoint
     */
    public BorderPoint getSideMiddle(int index)
    {
        return this.sides[1 + (((index + 4) & 3) * 3)];
    }

    /**
     * returns the height for odd sides and the width for even sides
     *
     * @param index of rotated cardinal direction
     * @return length of the given side
     */
    public double getSideLength(int index)
    {
        // Sides 1 and 3 run from y to y+height, so they return the height; sides 0 and 2 return
        // the width. Both values come from the constructor or the last call to setBounds.
        return ((index + 4) & 3 & 1) == 1 ? this.height : this.width;
    }

    /**
     * finds the maximum offset of the points of the given side
     *
     * @param index of rotated cardinal direction
     * @return maximum offset of the points of the given side
     */
    public double getMaxSideValue(int index)
    {
        int i = ((index + 4) & 3) * 3;
        // Takes the largest offset among the three points of the side.
        return Math.max(this.sides[i++].offset,
                Math.max(this.sides[i++].offset,
                        this.sides[i++].offset));
    }

    /**
     * returns the maximum node distance of the points of the given side
     *
     * @param index of rotated cardinal direction
     * @return maximum node distance of the points of the given side
     */
    public double getMaxSideExtent(int index)
    {
        int i = ((index + 4) & 3) * 3;
        return Math.max(this.sides[i++].getNodeDistance(),
                Math.max(this.sides[i++].getNodeDistance(),
                        this.sides[i++].getNodeDistance()));
    }

    /**
     * returns the maximum edge distance of the points of the given side
     *
     * @param index of rotated cardinal direction
     * @return maximum edge distance of the points of the given side
     */
    public double getMaxSideEdge(int index)
    {
        int i = ((index + 4) & 3) * 3;
            double edge = Math.max(this.sides[i++].getEdgeDistance(),
                    Math.max(this.sides[i++].getEdgeDistance(),
                            this.sides[i++].getEdgeDistance()));
            return edge;
    }

    /**
     * Sets the offset of all three points of the given side to the largest
     * offset plus the largest spacing of that side.
     *
     * @param index of rotated cardinal direction
     * @return the new offset of the side
     */
    public double layoutSide(int index)
    {
        // The largest spacing of the side is added to the largest offset. With offsets 0, 2, 1 and
        // spacings 3, 1, 0, all three points get offset 5.
        int i = ((index + 4) & 3) * 3;
        double edge = Math.max(this.sides[i].spacing,
                Math.max(this.sides[i + 1].spacing,
                        this.sides[i + 2].spacing));
        double max = Math.max(this.sides[i].offset+edge,
                Math.max(this.sides[i + 1].offset+edge,
                        this.sides[i + 2].offset+edge));
        this.sides[i++].setOffset(max);
        this.sides[i++].setOffset(max);
        this.sides[i++].setOffset(max);
        return max;
    }

    /**
     * @param index of rotated cardinal direction
     * @return number of edges at the points of the given side
     */
    public int getSideEdgeCount(int index)
    {
        int i = ((index + 4) & 3) * 3;
        // Sums the edge lists of the three points of the side.
        return this.sides[i++].edges.size()
                + this.sides[i++].edges.size()
                + this.sides[i++].edges.size();
    }
}
