/*
 * Accepts an edge when one style property of its realizer equals the value stored in the layout
 * options. The USE_AS_CRITERIA option picks the property: line color, target arrow or line type.
 */
package app.layout.filter;

import app.options.LayoutOptions;
import app.util.Mapping;
import app.graph.Edge;
import app.view.Arrow;
import app.view.EdgeRealizer;
import app.view.Graph;
import app.view.LineType;

import java.awt.Color;

class EdgeStyleFilter extends Mapping
{
    private final EdgeStyleFilterFactory factory;
    private final Graph graph;
    private final LayoutOptions options;


    EdgeStyleFilter(final EdgeStyleFilterFactory factory, final Graph graph, 
                    final LayoutOptions options)
    {
        this.factory = factory;
        this.graph = graph;
        this.options = options;
    }


    public boolean getBool(final Object edge)
    {
        final EdgeRealizer edgeRealizer = this.graph.getEdgeRealizer((Edge) edge);

        // Only one branch runs, chosen by the criterion string, and each branch reads its own
        // option key.
        if (this.options.get("USE_AS_CRITERIA").equals("LINE_COLOR")) {
            final Color color = (Color) this.options.get("LINE_COLOR");
            final Color relColor = edgeRealizer.getLineColor();
            // If no color is configured, nothing matches, even edges that have no color either.
            return (color != null) && color.equals(relColor);
        } else if (this.options.get("USE_AS_CRITERIA").equals("TARGET_ARROW")) {
            final Arrow arrow = (Arrow) this.options.get("TARGET_ARROW");
            final Arrow relArrow = edgeRealizer.getTargetArrow();
            return (arrow != null) && arrow.equals(relArrow);           
        } else if (this.options.get("USE_AS_CRITERIA").equals("LINE_TYPE")) {
            final LineType type = (LineType) this.options.get("LINE_TYPE");
            final LineType relType = edgeRealizer.getLineType();
            return (type != null) && type.equals(relType);           
        }

        // A criterion string that names none of the three properties rejects every edge.
        return false;
    }
}
