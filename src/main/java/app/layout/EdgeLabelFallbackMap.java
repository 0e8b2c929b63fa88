package app.layout;

import app.util.Mapping;
import app.graph.Edge;

class EdgeLabelFallbackMap extends Mapping {
  private final EdgeBendLayouter layouter;

  EdgeLabelFallbackMap(EdgeBendLayouter outer) {
    super();
    this.layouter = outer;
  }

      /**
       * An edge with no original entry gets its own edge label. An edge mapped to an original gets
       * the original's label only if checkTargetFree holds, and null otherwise.
       */
      public Object get(Object key) {
        final Object primary = EdgeBendLayouter.getEdgeOrigins(this.layouter)
            .get(key);
        if (primary == null) {
          return EdgeBendLayouter.getTargetCalculator(this.layouter).get(key);
        } else if (EdgeBendLayouter.checkTargetFree(this.layouter, (Edge)key, EdgeBendLayouter.getEdgeOrigins(this.layouter)) ) {
          return EdgeBendLayouter.getTargetCalculator(this.layouter)
              .get(primary);
        } else {
          return null;
        }
      }
    }
