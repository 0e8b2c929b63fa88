package app.layout;

import app.util.Mapping;
import app.graph.Edge;

class PortFallbackMap extends Mapping {
  private final EdgeBendLayouter layouter;

  PortFallbackMap(EdgeBendLayouter outer) {
    super();
    this.layouter = outer;
  }

      /**
       * An edge with no original entry gets its own port. An edge mapped to an original gets the
       * original's port only if checkSourceFree holds, and null otherwise.
       */
      public Object get(Object key) {
        final Object primary = EdgeBendLayouter.getEdgeOrigins(this.layouter)
            .get(key);
        if (primary == null) {
          return EdgeBendLayouter.getPathCalculator(this.layouter).get(key);
        } else if (EdgeBendLayouter.checkSourceFree(this.layouter, (Edge)key, EdgeBendLayouter.getEdgeOrigins(this.layouter)) ) {
          return EdgeBendLayouter.getPathCalculator(this.layouter)
              .get(primary);
        } else {
          return null;
        }
      }
    }
