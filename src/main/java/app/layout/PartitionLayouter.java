package app.layout;

import app.graph.CostMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeBoolMap;
import app.util.EdgeTrial;

/**
 * Layouter that partitions the nodes with a {@link PartitionFinder}, marks the edges
 * between different partitions and then runs the core layouter, a {@link Sequencer}
 * and a post stage.
 */
public class PartitionLayouter extends AbstractLayouter {

  PartitionFinder partitionFinder;
  Sequencer sequencer;
  LayoutStage postStage;

  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /**
   * Layout using a {@link PartitionFinder}.
   */
  public void doLayout(final LayoutGraph graph) {

    if (partitionFinder == null)
      throw new IllegalStateException("PartitionFinder must not be null");

    final NodeBoolMap partition = graph.createNodeMap();
    // The finder fills partition. Edges are later compared through getInt on their end nodes.
    partitionFinder.findPartitions(graph, partition);

    // mark the edges that connect different partitions
    final CostMap des = graph.createEdgeMap();

    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      // True exactly for edges whose end nodes lie in different partitions.
      des.setBool(e, partition.getInt(e.source()) != partition.getInt(e.target()));
    }

    if (getCoreLayouter() != null) {
      // The marked edges are passed to the trial before the core layout, and finish runs only
      // after it.
      final EdgeTrial et = new EdgeTrial(graph);
      et.hideEdges(new EdgeList(graph.edges(), des));

      getCoreLayouter().doLayout(graph);

      et.unhideAll();
    }

    // Sequencer and post stage receive the same partition and marks, in this order.
    if (sequencer != null) {
      sequencer.sequence(graph, partition, des);
    }

    if (postStage != null) {
      postStage.apply(graph, partition, des);
    }

    // Both maps are disposed here, so the sequencer and post stage may use them only during their
    // own call.
    graph.disposeEdgeMap(des);
    graph.disposeNodeMap(partition);
  }

  /**
   *  Returns the {@link PartitionFinder}.
   */
  public PartitionFinder getPartitionFinder() {
    return partitionFinder;
  }
  
  /**
   * Sets the {@link PartitionFinder}.
   * @param partitionFinder the <code>PartitionFinder</code> 
   * to calculate a partition for every node.
   */  
  public void setPartitionFinder( PartitionFinder partitionFinder) {
    this.partitionFinder = partitionFinder;
  }
  
   
  /**
   *  Returns the {@link Sequencer}.
   */
  public Sequencer getSequencer() {
    return sequencer;
  }

  /**  
   * Sets the {@link Sequencer}.
   * @param sequencer the <code>Sequencer</code> 
   * to run after the core layout.
   */  
  public void setSequencer(Sequencer sequencer) {
    this.sequencer = sequencer;
  }

  /**
   *  Returns the post stage.
   */
  public LayoutStage getPostStage() {
    return postStage;
  }

  /**
   * Sets the post stage. 
   * @see #doLayout(LayoutGraph)
   */
  public void setPostStage(LayoutStage postStage) {
    this.postStage = postStage;
  }
}
