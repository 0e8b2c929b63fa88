package app.layout;

import app.geom.OrientedBox;

/**
 * Holds an index, a weight, a path, a kind and a cost.
 */
public class LayoutEntry {
  /**
   * The fields are set only in the constructor and there are no setters.
   */
  private int index;
  private double weight;
  private double cost;
  private OrientedBox path;
  private byte kind;

  public LayoutEntry(int index, double weight, OrientedBox path, byte kind, double cost) {
    this.index = index;
    this.weight = weight;
    // The entry stores a new OrientedBox built from path, not the caller's instance. getPath
    // returns that stored instance.
    this.path = new OrientedBox(path);
    this.kind = kind;
    this.cost = cost;
  }

  /**
   * @return Returns the index.
   */
  public int getIndex() {
    return index;
  }

  /**
   * @return Returns the weight.
   */
  public double getWeight() {
    return weight;
  }

  /**
   * @return Returns the path.
   */
  public OrientedBox getPath() {
    return path;
  }

  /**
   * @return Returns the kind.
   */
  public byte getKind() {
    return kind;
  }

  /**
   * @return Returns the cost.
   */
  public double getCost() {
    return cost;
  }
}
