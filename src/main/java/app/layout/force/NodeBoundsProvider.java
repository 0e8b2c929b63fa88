/*
 * Supplies label counts and horizontal node extents from a drawing context. When a label size is
 * stored for the node, left and right are centered on the node's center using that width;
 * otherwise they come from the node's own x and width.
 */
package app.layout.force;

import app.geom.Size;
import app.graph.DataMap;
import app.graph.Node;

class NodeBoundsProvider implements NodeMetrics {
  private final DrawingContext view;
  private final DataMap labelMap;
  
  NodeBoundsProvider(DrawingContext drawing, DataMap labels) {
    this.view = drawing;
    this.labelMap = labels;
  }

  public int getLabelCount(Node v) {
    return view.getLabeling().getLabels(v)
      .getList().size();
  }

  public double getLeft(Node v) {
    Size labels = labelMap == null ? null 
        : (Size) labelMap.get(v);
    // For example, center x 50 and label width 30 give left 35 and right 65.
    return labels != null 
      ? (view.getLayout().getCenterX(v) - labels.getWidth() / 2d) 
      : view.getLayout().getX(v);
  }

  public double getRight(Node v) {
    Size labels = labelMap == null ? null 
        : (Size) labelMap.get(v);
    return labels != null 
      ? (view.getLayout().getCenterX(v) + labels.getWidth() / 2d) 
      : view.getLayout().getX(v) + 
        view.getLayout().getWidth(v);
  }
}
