package layout.orthogonal;

import app.layout.AbstractLayouter;
import app.layout.LayoutAlgorithm;
import app.layout.Layouter;
import app.layout.LayoutGraph;

/**
 * A layouter that takes the place of the layouter of a {@link LayoutAlgorithm} and
 * records whether the core layouter is able to lay out the data.
 */
class ParallelLayoutGate extends AbstractLayouter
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
   * @param algorithm the owning layout algorithm.
   */
  ParallelLayoutGate(LayoutAlgorithm algorithm)
  {
    super(algorithm.getCoreLayouter());
    this.owner = algorithm;
    // Until canLayout runs, the algorithm calls this gate in place of the layouter it had.
    this.inner = algorithm.getCoreLayouter();
    algorithm.setCoreLayouter(this);
  }

  /**
   * Only records whether the core layouter can lay out <code>data</code>;
   * no layout is carried out.
   */
  public void doLayout(LayoutGraph data)
  {
    // A single failing call keeps layoutable false for good.
    if (!getCoreLayouter().canLayout(data))
      layoutable = false;
  }

  /**
   * Hands the inner layouter back to the owner and returns whether layout is possible.
   */
  public boolean canLayout(LayoutGraph data)
  {
    // After this call the algorithm uses its former layouter again.
    owner.setCoreLayouter(inner);

    return layoutable;
  }
}
