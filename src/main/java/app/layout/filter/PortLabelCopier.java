/*
 * Builds port data for a node by copying width, height, spacing and side from a template and
 * taking the grid port assignment from the constructor. The offset is worked out from the template
 * width and the node's width in the view graph.
 */
package app.layout.filter;

import app.util.Mapping;
import app.geom.Point;
import app.graph.Node;
import app.layout.layered.port.PortData;
import app.view.Graph;

class PortLabelCopier extends Mapping
{
    private final PortAssignmentFactory factory;
    private final PortData nodeData;
    private final Graph graph;
    private final byte gridPortAssignment;


    PortLabelCopier(final PortAssignmentFactory factory, 
                    final PortData nodeData, 
                    final Graph graph,
                    final byte gridPortAssignment)
    {
        this.factory = factory;
        this.nodeData = nodeData;
        this.graph = graph;
        this.gridPortAssignment = gridPortAssignment;
    }


    /**
     * Anything that is not a Node gives null.
     */
    public Object get(final Object node)
    {
        if (node instanceof Node) {
            final Node myNode = (Node) node;

            // A new object on each call, so nodes never share port data or the template.
            final PortData portData = new PortData();

            portData.setWidth(this.nodeData.getWidth()); 
            portData.setHeight(this.nodeData.getHeight()); 
            portData.setSpacing(this.nodeData.getSpacing()); 
            portData.setSide(this.nodeData.getSide());
            // The x offset is always 0. The y offset is (template width - 0.5) times the node
            // width: a template width of 1.0 and a node 40 wide give 0.5 * 40 = 20.
            portData.setOffset(
                new Point(
                    0.0, (this.nodeData.getWidth() - 0.5) * this.graph.getNodeWidth(myNode)));
            portData.setGridPortAssignment(this.gridPortAssignment);

            return portData;
        }

        return null;
    }
}
