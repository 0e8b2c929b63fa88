/*
 * Shares the state of one force run between stages and models. The layouter advances the iteration
 * and step size, and getNodeOrder derives the move order from the iteration. The random source is
 * seeded with a constant, so runs on the same input repeat. The node order is built on first use
 * and kept until dispose.
 */
package app.layout.force;

import app.graph.Node;
import app.graph.NodeCursor;
import app.util.SeededRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The state of one force layout run that the stages and force models share: the layout data,
 * the iteration, the step size, the preferred distance of the nodes and the order in which the
 * nodes are moved.
 */
public class LayoutContext {
  private final LayoutResult data;
  private final StagedLayouter owner;
  private final boolean sortNodes;
  private final boolean loop;
  /**
   * The start time is taken when the context is created, so getElapsedTime measures from then, not
   * from the first iteration.
   */
  private final long startTime = System.currentTimeMillis();
  private final SeededRandom random = new SeededRandom(0);
  private List nodeOrder;
  private int iteration;
  private double stepSize;

  /**
   * Creates the context of a run over the data. With sortNodes, the nodes are moved in order of
   * decreasing degree; with loop, each iteration starts one node further along that order.
   */
  public LayoutContext(LayoutResult data, StagedLayouter owner, boolean sortNodes, boolean loop) {
    this.data = data;
    this.owner = owner;
    this.sortNodes = sortNodes;
    this.loop = loop;
  }

  /** Returns the layout data of the run. */
  public LayoutResult getGraph() {
    return data;
  }

  /** Returns the room settings of the layouter that runs. */
  public Flags getFlags() {
    return owner.getFlags();
  }

  /** Returns the source of random numbers of the run. */
  public SeededRandom getRandom() {
    return random;
  }

  /** Returns the preferred distance of the nodes: the default distance of the layouter. */
  public double getLength() {
    return owner.getDefaultDistance();
  }

  /** Returns the step size of the current iteration. */
  public double getStep() {
    return stepSize;
  }

  /** Sets the step size of the current iteration. */
  public void setStepSize(double stepSize) {
    this.stepSize = stepSize;
  }

  /** Returns the index of the current iteration. */
  public int getIteration() {
    return iteration;
  }

  /** Sets the index of the current iteration. */
  public void setIteration(int iteration) {
    this.iteration = iteration;
  }

  /** Returns the milliseconds since the run started. */
  public long getElapsedTime() {
    return System.currentTimeMillis() - startTime;
  }

  /** Returns the nodes in the order in which the current iteration moves them. */
  List getNodeOrder() {
    if (nodeOrder == null) {
      nodeOrder = new ArrayList();
      for (NodeCursor nc = data.getGraph().nodes(); nc.ok(); nc.next()) {
        nodeOrder.add(nc.node());
      }
      if (sortNodes) {
        Collections.sort(nodeOrder, new Comparator() {
          public int compare(Object a, Object b) {
            // Subtracting degrees sorts in decreasing order of degree, and Collections.sort is
            // stable, so nodes of equal degree keep their graph order.
            return ((Node) b).degree() - ((Node) a).degree();
          }
        });
      }
    }
    // Without looping, the cached list itself is returned, so a caller that changed it would
    // change the order of later iterations.
    if (!loop || nodeOrder.isEmpty()) {
      return nodeOrder;
    }
    final List rotated = new ArrayList(nodeOrder);
    // A negative distance rotates the list left: at iteration 5 with [a,b,c], 5 % 3 = 2 gives
    // [c,a,b], so the iteration starts two nodes along. Each call returns a new copy.
    Collections.rotate(rotated, -(iteration % rotated.size()));
    return rotated;
  }

  /** Drops the node order of the run. */
  public void dispose() {
    // Clearing the order makes the next getNodeOrder rebuild it from the current graph.
    nodeOrder = null;
  }
}
