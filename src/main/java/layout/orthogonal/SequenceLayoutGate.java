package layout.orthogonal;

import app.layout.AbstractLayouter;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter;
import app.layout.LayoutGraph;

/**
 * A layouter that takes the place of the layouter of a {@link LayoutAlgorithm} and
 * records whether the core layouter is able to lay out the data.
 */
class SequenceLayoutGate extends AbstractLayouter
{
  /**
   * Determines whether layout is to be carried out. Will be turned to <code>false</code>
   * as soon as the core layouter can't lay out the data.
   * The default value is <code>true</code>.
   */
  boolean layoutable = true;
  /**
   * The layouter that the algorithm had before this gate was installed.
   */
  Layouter inner;

  /**
   * The algorithm that gets {@link #inner inner} back in {@link #canLayout(LayoutGraph)}.
   */
  LayoutAlgorithm owner;

  /**
   * Creates a gate and installs it as the layouter of <code>algorithm</code>.
   */
  SequenceLayoutGate(LayoutAlgorithm algorithm)
  {
    super(algorithm.getCoreLayouter());
    this.owner = algorithm;
    // From here on, the algorithm runs this gate instead of its own layouter until canLayout is
    // called.
    this.inner = algorithm.getCoreLayouter();
    algorithm.setCoreLayouter(this);
  }

  /**
   * Only records whether the core layouter can lay out <code>data</code>;
   * no layout is carried out.
   */
  public void doLayout(LayoutGraph data)
  {
    // Once false, layoutable stays false for all later calls.
    if (!(getCoreLayouter().canLayout(data)))
      layoutable = false;
  }

  /**
   * Hands the inner layouter back to the owner and returns whether layout is possible.
   */
  public boolean canLayout(LayoutGraph data)
  {
    // Handing inner
    // back here uninstalls the gate, so it checks only once.
    owner.setCoreLayouter(inner);
    return layoutable;
  }
}
