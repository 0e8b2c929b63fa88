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
       * the original's label only if hasSameTarget holds, and null otherwise.
       */
      public Object get(Object key) {
        final Object primary = EdgeBendLayouter.getOriginalEdgeMap(this.layouter)
            .get(key);
        if (primary == null) {
          return EdgeBendLayouter.getNodeLabelProvider(this.layouter).get(key);
        } else if (EdgeBendLayouter.hasSameTarget(this.layouter, (Edge)key, EdgeBendLayouter.getOriginalEdgeMap(this.layouter)) ) {
          return EdgeBendLayouter.getNodeLabelProvider(this.layouter)
              .get(primary);
        } else {
          return null;
        }
      }
    }
