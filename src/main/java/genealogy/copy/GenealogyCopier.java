/*
 * Holds per-element attribute tables for a genealogy graph and its copies, and makes a copy
 * through GraphCopier, which is handed this copier and fills the tables for the new elements. Each
 * table is a plain map from element to value, reached through static accessors that take the
 * copier. A static weak map links every recorded copy back to its original. originalOf is how the
 * data providers of a copy answer with the original's values.
 */
package genealogy.copy;

import app.graph.Edge;
import app.layout.DefaultLayoutGraph;
import app.layout.EdgeDescriptor;
import app.layout.LayoutGraph;
import app.layout.Layoutable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Copies a genealogy graph with the attribute data of its nodes, node labels and edges; the owner
 * of GraphCopier, GroupNodes and PositionComparator. A caller sets the originals' attributes in
 * {@link #nodeAttributes}, {@link #edgeAttributes} and {@link #bendValues}, calls
 * {@link #copy}, and reads the copies' attributes there and their originals through
 * {@link #originalOf}.
 */
public final class GenealogyCopier {
  /** The original of each copy, as {@link #recordCopy} recorded it. */
  private static final Map originals = new WeakHashMap();

  /** The keys of the data providers that a copy takes over as they are. */
  private static final Set excludedKeys = new HashSet();

  /**
   * Each copier has its own tables; only the original map and the excluded keys are shared by all
   * copiers.
   */
  private final Values nodeAttributes = new Values();
  private final Values nodeData = new Values();
  private final Values bendValues = new Values();
  private final Values portInfos = new Values();
  private final Values edgeAttributes = new Values();
  private final Values edgeData = new Values();

  /** Values of the elements of the original graph and of its copies. */
  public static final class Values<V> {
    /**
     * A raw map, so set takes any value and get casts it to V unchecked; a value of the wrong type
     * fails with a ClassCastException where it is used.
     */
    private final Map values = new HashMap();

    /** Returns the value of the element, or null. */
    public V get(Object element) {
      return (V) values.get(element);
    }

    /** Sets the value of the element. */
    public void set(Object element, Object value) {
      values.put(element, value);
    }
  }

  public static Values<NodeAttributes> nodeAttributes(GenealogyCopier copier) {
    return copier.nodeAttributes;
  }

  public static Values<Object> nodeData(GenealogyCopier copier) {
    return copier.nodeData;
  }

  /** The values of the node labels, keyed by the {@link Layoutable}. */
  public static Values<ValueSource> bendValues(GenealogyCopier copier) {
    return copier.bendValues;
  }

  /** The port infos of the edge labels, keyed by the {@link EdgeDescriptor}. */
  static Values<PortInfo> portInfos(GenealogyCopier copier) {
    return copier.portInfos;
  }

  /** The attributes of the {@link Edge edges}. */
  public static Values<EdgeAttributes> edgeAttributes(GenealogyCopier copier) {
    return copier.edgeAttributes;
  }

  /** The types of the edge copies, taken from their originals' attributes when data is copied. */
  public static Values<Object> edgeData(GenealogyCopier copier) {
    return copier.edgeData;
  }

  /** Records that the copy was made of the original. */
  static void recordCopy(Object original, Object copy) {
    // Weak keys: a copy that nothing else references drops out of the map together with its link.
    originals.put(copy, original);
  }

  /** Returns the original that the element was copied from, or the element if it is no copy. */
  public static Object originalOf(Object element) {
    // Looks up one level only: for a copy made from another copy it returns that intermediate
    // copy, not the first original.
    final Object original = originals.get(element);
    // An element with no record, including every original, comes back unchanged.
    return original != null ? original : element;
  }

  /**
   * Returns a copy of the graph, made by {@link GraphCopier}: each node and edge of the copy gets
   * its own attribute object on the attributes of its original, each node label its own value, and
   * each data provider of the copy answers for a copy with the value of its original. With
   * copyData each node's data and each edge's data are copied too, into {@link #nodeData} and
   * {@link #edgeData}, so each node and edge needs its attributes then.
   */
  public DefaultLayoutGraph copy(LayoutGraph graph, boolean copyData) {
    // The cast requires createCopy to return a DefaultLayoutGraph for this copier.
    return (DefaultLayoutGraph) graph.createCopy(new GraphCopier(this, copyData));
  }

  /** Returns the keys of the data providers that a copy takes over unwrapped; callers add to it. */
  static Set excludedKeys() {
    // A single static set, so keys added through one copier apply to the copies made by every
    // copier.
    return excludedKeys;
  }

  /** Returns the rank of the graph: the top of its bounding box, the level it starts at. */
  static int rankOf(GenealogyCopier copier, LayoutGraph graph) {
    // Reads the y of the bounding box, so graphs that start at the same height share a rank.
    return graph.getBoundingBox().y;
  }

  /** Returns the position of the graph within its level: the left of its bounding box. */
  static int positionOf(GenealogyCopier copier, LayoutGraph graph) {
    return graph.getBoundingBox().x;
  }
}
