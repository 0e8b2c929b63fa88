/*
 * Holds a partition of the drawing area as two lists of segments: columns along x and rows along
 * y. A caller fills these lists through the getters. The static of method reads the partition back
 * from the graph-level data map under partitionKey, so a layout finds it only after that map has
 * been registered.
 */
package app.layout.partition;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.PointList;

/**
 * A partition of the drawing area into cells: its top segments give the x extents of its
 * columns, its bottom segments the y extents of its rows. A graph's partition is registered as a
 * graph-level value under {@link #partitionKey}, for example with
 * {@code graph.addDataProvider(Partition.partitionKey, IntegerUtil.wrap(partition))}; the nodes'
 * {@link CellAssignment}s are a node map under {@link #cellKey}.
 */
public class Partition {
  /** Key of the data provider that gives the graph's partition. */
  public static final Object partitionKey = "Partition.partitionKey";

  /** Key of the node map that gives each node's {@link CellAssignment}. */
  public static final Object cellKey = "Partition.cellKey";

  /**
   * Both lists are created once and handed out only by reference, so segments a caller adds stay
   * with this partition.
   */
  private final PointList topSegments = new PointList();
  private final PointList bottomSegments = new PointList();

  /** Returns the partition registered on the graph, or null. */
  public static Partition of(DataHolder graph) {
    final DataMap map = graph.getDataMap(partitionKey);
    // The graph itself is the key. Without a map the result is null rather than an error, and a
    // value of another type fails the cast.
    return map != null ? (Partition) map.get(graph) : null;
  }

  /** The {@link TopSegment}s, the column extents along x; a caller adds its columns here. */
  public PointList getTopSegments() {
    return topSegments;
  }

  /** The {@link BottomSegment}s, the row extents along y; a caller adds its rows here. */
  public PointList getBottomSegments() {
    return bottomSegments;
  }
}
