package app.layout.layered;

/**
 * The ordered sequence of layers of a layered graph.
 */
public interface Layers {
  /** Returns the number of layers. */
  int size();

  /** Returns the layer at the given index. */
  LayerView layerAt(int index);

  /** Inserts a new layer of the given type at the given index and returns it. */
  LayerView insert(byte type, int index);

  /** Removes the layer at the given index. */
  void remove(int index);

  /** Returns a new, empty sequence of layers with the same owner. */
  Layers copy();
}
