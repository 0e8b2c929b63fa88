/*
 * Holds one immutable layer reference, set at construction and returned unchanged.
 */
package app.layout.layering;

import app.layout.layered.LayerView;

/** The lower copy of an edge: the layer that it lies in. */
public final class LowerCopy {
  private final LayerView layer;

  /** Creates the copy in the layer. */
  public LowerCopy(LayerView layer) {
    this.layer = layer;
  }

  /** Returns the layer of the copy. */
  public LayerView getLayer() {
    return layer;
  }
}
