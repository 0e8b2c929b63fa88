/*
 * Declares three hooks over a layout graph and its layout data. begin and end receive only those
 * two, and visitEdge also receives one edge.
 */
package app.layout.layered;

import app.layout.LayoutGraph;
import app.graph.Edge;

public interface PassVisitor {
    void begin(LayoutGraph layoutGraph, LayoutData layoutData);

    void visitEdge(LayoutGraph layoutGraph, LayoutData layoutData, Edge edge);

    void end(LayoutGraph layoutGraph, LayoutData layoutData);
}
