package app.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout algorithm that runs a sequence of layouters.
 */
public class ChainLayout
    extends AbstractLayouter {
  /**
   * The order matters: index 0 runs first, and each child runs the next one as its core layouter.
   */
  private List children;

  /**
   * Create a empty layout chain. Layouters must be added in order beginning with
   * the first one that is to be invoked. Use {@link #addFirst} or {@link #addLast}
   * to set up the chain.
   */
  public ChainLayout() {
    children = new ArrayList();
  }

  /**
   * Constructor for a two-step layout sequence.
   * @param first the first layouter in the sequence.
   * @param second the second layouter in the sequence.
   */
  public ChainLayout(LayoutAlgorithm first, LayoutAlgorithm second) {
    this();
    children.add(first);
    children.add(second);
  }

  /**
   * Add a layouter at the beginning of the layouter sequence.
   * @param first the first layouter
   */
  public void addFirst(LayoutAlgorithm first) {
    // Existing children shift one position later.
    children.add(0, first);
  }

  /**
   * Get all child layouters.
   *
   * @return ordered list of all layouters installed in this chain.
   */
  public List getChildren() {
    // This returns the live list. Edits take effect at the next canLayout or doLayout, because the
    // links are rebuilt there.
    return children;
  }

  /**
   * Add another layouter at the end of the layouting sequence.
   * @param last the last layouter for now.
   */
  public void addLast(LayoutAlgorithm last) {
    children.add(last);
  }

  public boolean canLayout(LayoutGraph graph) {
    // Each child gets the next one as its core layouter, and the last child gets this chain's core
    // layouter. The links are rebuilt on every call, so canLayout changes the children.
    for (int i = 0; i < children.size() - 1; i++) {
      getChild(i).setCoreLayouter(getChild(i + 1));
    }
    getChild(children.size()-1).setCoreLayouter(getCoreLayouter());
    return getChild(0).canLayout(graph);
  }

  public void doLayout(final LayoutGraph graph)
  {
    for (int i = 0; i < children.size() - 1; i++) {
      getChild(i).setCoreLayouter(getChild(i + 1));
    }
    getChild(children.size()-1).setCoreLayouter(getCoreLayouter());
    // Only the first child is invoked directly; the rest run through the core-layouter links.
    getChild(0).doLayout(graph);
  }

  private LayoutAlgorithm getChild(int index) {
    return (LayoutAlgorithm) children.get(index);
  }

}
