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
       * original's port only if hasSameSource holds, and null otherwise.
       */
      public Object get(Object key) {
        final Object primary = EdgeBendLayouter.getOriginalEdgeMap(this.layouter)
            .get(key);
        if (primary == null) {
          return EdgeBendLayouter.getPortProvider(this.layouter).get(key);
        } else if (EdgeBendLayouter.hasSameSource(this.layouter, (Edge)key, EdgeBendLayouter.getOriginalEdgeMap(this.layouter)) ) {
          return EdgeBendLayouter.getPortProvider(this.layouter)
              .get(primary);
        } else {
          return null;
        }
      }
    }
