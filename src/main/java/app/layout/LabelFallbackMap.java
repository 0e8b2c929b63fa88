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
   * only if checkSourceFree holds, and null otherwise.
   */
  public Object get(Object key) {
    final Object primary = EdgeBendLayouter.getEdgeOrigins(this.layouter).get(key);
    if (primary == null) {
      return EdgeBendLayouter.getSourceCalculator(this.layouter).get(key);
    } else if (EdgeBendLayouter.checkSourceFree(this.layouter, (Edge)key, EdgeBendLayouter.getEdgeOrigins(this.layouter)) ) {
      return EdgeBendLayouter.getSourceCalculator(this.layouter).get(primary);
    } else {
      return null;
    }
  }
}
