package app.layout;

import app.util.Mapping;
import app.graph.Edge;

class LabelFallbackMap extends Mapping {
  private final EdgeBendLayouter layouter;

  LabelFallbackMap(EdgeBendLayouter outer) {
    super();
    this.layouter = outer;
  }

  /**
   * An edge with no original entry gets its own label. A mapped edge gets the original's label
   * only if hasSameSource holds, and null otherwise.
   */
  public Object get(Object key) {
    final Object primary = EdgeBendLayouter.getOriginalEdgeMap(this.layouter).get(key);
    if (primary == null) {
      return EdgeBendLayouter.getLabelProvider(this.layouter).get(key);
    } else if (EdgeBendLayouter.hasSameSource(this.layouter, (Edge)key, EdgeBendLayouter.getOriginalEdgeMap(this.layouter)) ) {
      return EdgeBendLayouter.getLabelProvider(this.layouter).get(primary);
    } else {
      return null;
    }
  }
}
