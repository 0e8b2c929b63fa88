/*
 * Answers every attribute query for an edge copy by delegating to the original's attributes; the
 * copy edge itself is not stored.
 */
package genealogy.copy;

import app.graph.Edge;

/**
 * The attributes of an edge copy: those of its original.
 */
final class OutputRestriction implements EdgeAttributes {
  private final EdgeAttributes original;

  OutputRestriction(Edge copy, EdgeAttributes original) {
    this.original = original;
  }

  public Object getType() {
    return original.getType();
  }

  public Object getData() {
    return original.getData();
  }
}
