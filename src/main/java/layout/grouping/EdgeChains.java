/*
 * Keeps three hash maps per instance and hands them out through static accessors. The maps
 * returned are the instance's own, so whatever one caller puts or removes is seen by every other
 * user of the same EdgeChains.
 */
package layout.grouping;

import java.util.HashMap;
import java.util.Map;

/**
 * The chains of fixed groups, as far as FixedGroupVisitor and ConstantTrueFlags use them: the
 * original ends of the edges that the visitor reconnects to a group node, and the offset of each
 * fixed group's content. The owner that runs the visitor is in no file.
 */
class EdgeChains {
  /** Reconnected edge to its original source. */
  private final Map sources = new HashMap();
  /** Reconnected edge to its original target. */
  private final Map targets = new HashMap();
  /** Group node to the offset of its content's box from the node. */
  private final Map offsets = new HashMap();

  static Map sources(EdgeChains chains) {
    return chains.sources;
  }

  static Map targets(EdgeChains chains) {
    return chains.targets;
  }

  static Map offsets(EdgeChains chains) {
    return chains.offsets;
  }
}
