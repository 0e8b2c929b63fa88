package app.layout.layered;

import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.layered.settings.LayerSettings;
import app.layout.layered.settings.NodeSettings;
import app.util.Mapping;
import graph.support.AlignmentStage;
import graph.support.BalanceLayout;
import graph.support.DefaultLayerOrdering;
import graph.support.DummyNodeInserter;
import graph.support.LayerSorter;
import graph.support.Polygon2D;

/**
 * Layered layout of a directed graph from top to bottom: the layers come from the default
 * layerer, their order from the layer sorter (which keeps the sequence constraints created here)
 * and the coordinates from the balancing placer (with a middle dummy beside every node of even
 * degree), whose rows are then aligned as the node settings say.
 */
public class LayeredLayouter implements Layouter {
  /** Leftover control flag; read by some stages, never set. */
  static boolean earlyExit;

  /** Leftover control flag; read by the same-layer edge router, never set. */
  static boolean CHECK_LOOPS;

  /** Leftover control flag; read by the separation calculator, never set. */
  static boolean DEBUG;

  /** Leftover control flag; read by the layer compaction stage, never set. */
  static boolean FLAG;

  private final LayerSettings layerSettings = new LayerSettings();

  private final NodeSettings nodeSettings = new NodeSettings();

  /** Returns the layer settings. */
  public LayerSettings getLayerSettings() {
    return layerSettings;
  }

  /** Returns the node settings. */
  public NodeSettings getNodeSettings() {
    return nodeSettings;
  }

  /**
   * Returns a recorder of sequence constraints for the nodes of the graph; it is registered on
   * the graph until it is cleared.
   */
  public SequenceConstraintsMemento createSequenceConstraints(LayoutGraph graph) {
    return new OrderBuilder(graph);
  }

  public boolean canLayout(LayoutGraph graph) {
    return createLayouter().canLayoutGraph(graph);
  }

  /**
   * Lays out the graph. Unless the graph has its own alignment provider, the nodes of each layer
   * are aligned at the fraction of their height given by the node settings.
   */
  public void doLayout(final LayoutGraph graph) {
    final Polygon2D layouter = createLayouter();
    final boolean ownAlignment = graph.getDataMap(AlignmentStage.nodeAlignmentKey) != null;
    if (!ownAlignment) {
      final double alignment = nodeSettings.getAlignment();
      graph.addDataProvider(AlignmentStage.nodeAlignmentKey, new Mapping() {
        public double getDouble(Object node) {
          return alignment * graph.getHeight((Node) node);
        }
      });
    }
    try {
      layouter.layoutGraph(graph);
    } finally {
      if (!ownAlignment) {
        graph.removeDataProvider(AlignmentStage.nodeAlignmentKey);
      }
    }
  }

  /** Wires the layerer, the sequencer and the placer with the current distances. */
  private Polygon2D createLayouter() {
    final AlignmentStage placer = new AlignmentStage(new DummyNodeInserter(new BalanceLayout()));
    placer.setMinimumLayerDistance(layerSettings.getSpacing());
    placer.setMinimumNodeDistance(layerSettings.getWidth());
    return new Polygon2D(new DefaultLayerOrdering(), new LayerSorter(), placer);
  }
}
