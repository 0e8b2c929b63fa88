/*
 * Holds five hash maps and two data maps and gives each out through a static accessor that returns
 * the field itself. Entries added or removed through one accessor are therefore seen by every
 * other reader of the same mapper. The two DataMap accessors return null while their fields are
 * unset, so readers of getFallback and sources must handle null.
 */
package layout.grouping;

import app.graph.DataMap;

import java.util.HashMap;
import java.util.Map;

/**
 * The edge mapping of a grouped graph copy, as far as its data maps (EdgeCounterpartMap,
 * EdgeSourceMap, EdgeTargetMap, SourceFallbackMap, TargetIdMap) read it. The mapper that fills
 * these maps is in no file; this owner holds them and nothing else.
 */
class GroupingEdgeMapper {
  /** Copied edge to the lower edge it was copied from. */
  private final Map lowerCopies = new HashMap();
  /** Copied edge to the copy that stands for it. */
  private final Map copiedNodes = new HashMap();
  /** Edge to its counterpart. */
  private final Map counterparts = new HashMap();
  /** Edge to its origin. */
  private final Map edgeOrigins = new HashMap();
  /** Edge to its target. */
  private final Map edgeTargets = new HashMap();
  /** Target ids to fall back on, or null. */
  private DataMap fallback;
  /** Source ids to fall back on, or null. */
  private DataMap sources;

  static Map getLowerCopies(GroupingEdgeMapper mapper) {
    return mapper.lowerCopies;
  }

  static Map getCopiedNodes(GroupingEdgeMapper mapper) {
    return mapper.copiedNodes;
  }

  static Map getCounterparts(GroupingEdgeMapper mapper) {
    return mapper.counterparts;
  }

  static Map getEdgeOrigins(GroupingEdgeMapper mapper) {
    return mapper.edgeOrigins;
  }

  static Map getEdgeTargets(GroupingEdgeMapper mapper) {
    return mapper.edgeTargets;
  }

  static DataMap getFallback(GroupingEdgeMapper mapper) {
    return mapper.fallback;
  }

  static DataMap sources(GroupingEdgeMapper mapper) {
    return mapper.sources;
  }
}
