package app.layout;

import app.util.Mapping;
import app.graph.Edge;

class NodeLabelFallbackMap extends Mapping {
  private final EdgeBendLayouter layouter;

  NodeLabelFallbackMap(EdgeBendLayouter outer) {
    super();
    this.layouter = outer;
  }

      /**
       * An edge with no original entry gets its own node label. An edge mapped to an original gets
       * the original's label only if checkTargetFree holds, and null otherwise.
       */
      public Object get(Object key) {
        final Object primary = EdgeBendLayouter.getEdgeOrigins(this.layouter)
            .get(key);
        if (primary == null) {
          return EdgeBendLayouter.getBendCalculator(this.layouter).get(key);
        } else if (EdgeBendLayouter.checkTargetFree(this.layouter, (Edge)key, EdgeBendLayouter.getEdgeOrigins(this.layouter)) ) {
          return EdgeBendLayouter.getBendCalculator(this.layouter)
              .get(primary);
        } else {
          return null;
        }
      }
    }
