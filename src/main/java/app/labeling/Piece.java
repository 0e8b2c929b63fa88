/*
 * Holds one label's candidate list and placement mode for the placer. A subclass sets kind and
 * fills results in layout, and the placer reads getBases to create conflict nodes. applyResult is
 * the fallback used when no candidate survives. The mode is fixed at construction.
 */
package app.labeling;

import app.graph.PointList;
import app.layout.LayoutGraph;

/**
 * One label to be placed: its kind (0 node label, 1 edge label) and the candidate placements that
 * its label model gives. In direct mode the label keeps its model parameter, so its one candidate
 * is the place that parameter gives; otherwise every candidate of the model counts.
 */
abstract class Piece {
  /** Mode of a label that is placed among all candidates of its model. */
  static final int FREE = 0;
  /** Mode of a label that keeps its model parameter. */
  static final int DIRECT = 1;

  /** 0 for a node label, 1 for an edge label. */
  protected int kind;
  /** The candidates, as {@link app.layout.LabelBox}es; empty until {@link #layout} gives some. */
  PointList results;
  private final int mode;

  /** A label in the given mode, {@link #FREE} or {@link #DIRECT}. */
  Piece(int mode) {
    this.mode = mode;
    // Starts empty so that getBases never returns null, even before layout runs.
    results = new PointList();
  }

  /** Tells whether the label keeps its model parameter. */
  boolean isDirect() {
    return mode == DIRECT;
  }

  /** Returns the candidates of the label. */
  PointList getBases() {
    return results;
  }

  /** Computes the candidates of the label in the graph. */
  abstract void layout(LayoutGraph graph);

  /** Sets the model parameter of the label to its model's default. */
  abstract void applyResult();
}
