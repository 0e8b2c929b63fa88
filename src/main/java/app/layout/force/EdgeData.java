/*
 * Holds the desired spring length of one edge during a force layout; the configurator sets it from
 * the edge router at the start of each iteration.
 */
package app.layout.force;

/**
 * The state of one edge during a force layout: its weight, the desired length of its spring.
 */
public class EdgeData {
  private double weight;

  /** Creates the data of an edge with the given desired length. */
  EdgeData(double weight) {
    this.weight = weight;
  }

  /** Returns the desired length of the edge. */
  public double getWeight() {
    return weight;
  }

  void setWeight(double weight) {
    this.weight = weight;
  }
}
