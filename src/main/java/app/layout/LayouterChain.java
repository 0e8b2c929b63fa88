package app.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layouter that runs a chain of LayoutAlgorithms: each algorithm is linked to the next one,
 * and the last one to a final Layouter.
 */
public class LayouterChain implements Layouter {
  private List layers = new ArrayList();
  private Layouter lastLayouter;

  /**
   * The chain starts with one algorithm, and finalLayout runs after the last one.
   */
  public LayouterChain(LayoutAlgorithm la, Layouter finalLayout) {
    prepend(la);
    this.lastLayouter = finalLayout;
  }

  /**
   * Adds a LayoutAlgorithm to the head of the chained sequence.
   */
  public void prepend(LayoutAlgorithm layouter) {
    layers.add(0, layouter);
  }

  /**
   * Returns the List of chain components.
   */
  public List getChain() {
    // Returns the live list, so changes to it change the chain.
    return layers;
  }

  /** Adds a LayoutAlgorithm at the end of the chained sequence.
   */
  public void append(LayoutAlgorithm layouter) {
    layers.add(layouter);
  }

  /**
   * Links the chain and asks its first algorithm whether the given graph can be laid out.
   *
   * @param graph
   * @return whether the first algorithm of the chain can lay out the graph.
   */
  public boolean canLayout(LayoutGraph graph) {
    // Links are rebuilt on every call, so algorithms added or reordered since the last call take
    // effect. An empty chain throws IndexOutOfBoundsException at layers.size()-1.
    for (int i = 0; i < layers.size()-1; i++) {
      getLayouter(i).setCoreLayouter(getLayouter(i+1));
    }
    getLayouter(layers.size()-1).setCoreLayouter(lastLayouter);

    return getLayouter(0).canLayout(graph);
  }

  /**
   * Links the chain and lets its first algorithm lay out the given graph in place.
   *
   * @param graph The <code>LayoutGraph</code> object to be laid out.
   */
  public void doLayout(LayoutGraph graph) {
    // Uses the same linking as canLayout, so doLayout does not depend on canLayout having run
    // first.
    for (int i = 0; i < layers.size()-1; i++) {
      getLayouter(i).setCoreLayouter(getLayouter(i+1));
    }
    getLayouter(layers.size()-1).setCoreLayouter(lastLayouter);

    getLayouter(0).doLayout(graph);
  }

  private LayoutAlgorithm getLayouter(int i) {
    return (LayoutAlgorithm) layers.get(i);
  }
}
