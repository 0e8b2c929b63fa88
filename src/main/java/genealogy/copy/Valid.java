/*
 * Gives a node copy the attributes of its original. Every getter delegates to the original's
 * attributes except getNode, which returns the copy node given to the constructor.
 */
package genealogy.copy;

import app.graph.Node;

/**
 * The attributes of a node copy: those of its original, for the copy.
 */
final class Valid implements NodeAttributes {
  private final Node node;
  private final NodeAttributes original;

  Valid(Node node, NodeAttributes original) {
    this.node = node;
    this.original = original;
  }

  public Node getParentNode() {
    return original.getParentNode();
  }

  public int getDegree() {
    return original.getDegree();
  }

  public byte getType() {
    return original.getType();
  }

  public Object getData() {
    return original.getData();
  }

  public Node getNode() {
    return node;
  }
}
