package genealogy.copy;

import app.graph.Edge;
import app.layout.EdgeDescriptor;
import app.layout.LayoutGraph;
import app.layout.Layoutable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The context of a genealogy copy, written as the owner that its pieces (GraphCopier, GroupNodes,
 * PositionComparator) need: the attribute data of the nodes, labels, ports and edges of the
 * original graph and of its copies. No file shows how a copy is started, so it has no public
 * entry.
 */
final class GenealogyCopier {
  /** The original of each copy, as {@link #recordCopy} recorded it. */
  private static final Map originals = new WeakHashMap();

  /** The keys of the data providers that a copy takes over as they are. */
  private static final Set excludedKeys = new HashSet();

  private final Values nodeAttributes = new Values();
  private final Values nodeData = new Values();
  private final Values bendValues = new Values();
  private final Values portInfos = new Values();
  private final Values edgeAttributes = new Values();

  /** Values of the elements of the original graph and of its copies. */
  static final class Values<V> {
    private final Map values = new HashMap();

    /** Returns the value of the element, or null. */
    V get(Object element) {
      return (V) values.get(element);
    }

    /** Sets the value of the element. */
    void set(Object element, Object value) {
      values.put(element, value);
    }
  }

  static Values<NodeAttributes> nodeAttributes(GenealogyCopier copier) {
    return copier.nodeAttributes;
  }

  static Values<Object> nodeData(GenealogyCopier copier) {
    return copier.nodeData;
  }

  /** The values of the node labels, keyed by the {@link Layoutable}. */
  static Values<ValueSource> bendValues(GenealogyCopier copier) {
    return copier.bendValues;
  }

  /** The port infos of the edge labels, keyed by the {@link EdgeDescriptor}. */
  static Values<PortInfo> portInfos(GenealogyCopier copier) {
    return copier.portInfos;
  }

  /** The attributes of the {@link Edge edges}. */
  static Values<EdgeAttributes> edgeAttributes(GenealogyCopier copier) {
    return copier.edgeAttributes;
  }

  /** Records that the copy was made of the original. */
  static void recordCopy(Object original, Object copy) {
    originals.put(copy, original);
  }

  /** Returns the original that the element was copied from, or the element if it is no copy. */
  static Object originalOf(Object element) {
    final Object original = originals.get(element);
    return original != null ? original : element;
  }

  /** Returns the keys of the data providers that a copy takes over unwrapped; callers add to it. */
  static Set excludedKeys() {
    return excludedKeys;
  }

  /** Returns the rank of the graph: the top of its bounding box, the level it starts at. */
  static int rankOf(GenealogyCopier copier, LayoutGraph graph) {
    return graph.getBoundingBox().y;
  }

  /** Returns the position of the graph within its level: the left of its bounding box. */
  static int positionOf(GenealogyCopier copier, LayoutGraph graph) {
    return graph.getBoundingBox().x;
  }
}
