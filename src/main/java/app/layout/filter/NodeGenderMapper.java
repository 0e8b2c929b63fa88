/*
 * Maps a node to MALE, FEMALE or FAMILY when its fill color equals the color configured for that
 * group in the layout options, and to null otherwise.
 */
package app.layout.filter;

import app.options.LayoutOptions;
import app.util.Mapping;
import app.graph.Node;
import app.view.Graph;

import java.awt.Color;

class NodeGenderMapper extends Mapping
{
    private final GenderMapperFactory factory;
    private final Graph graph;
    private final LayoutOptions options;


    NodeGenderMapper(final GenderMapperFactory factory, 
                     final Graph graph, 
                     final LayoutOptions options)
    {
        this.factory = factory;
        this.graph = graph;
        this.options = options;
    }


    public Object get(final Object node)
    {
        // The fill color comes from the node's realizer in the view graph.
        final Color color = this.graph.getNodeRealizer((Node) node).getFillColor();

        // The checks run in a fixed order, so if two options hold the same color, MALE wins over
        // FEMALE and FEMALE wins over FAMILY.
        if ((color != null) && color.equals(this.options.get("MALE_COLOR"))) {
            return "MALE";
        }
        if ((color != null) && color.equals(this.options.get("FEMALE_COLOR"))) {
            return "FEMALE";
        }
        if ((color != null) && color.equals(this.options.get("FAMILY_COLOR"))) {
            return "FAMILY";
        }
        
        // Reached when the node has no fill color or matches none of the three colors.
        return null;
    }
}
