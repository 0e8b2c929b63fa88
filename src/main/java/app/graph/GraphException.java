/*
 * Unchecked exception for graph structure errors, so callers need not declare it.
 */
package app.graph;

/**
 * Thrown when a graph does not have the structure that an operation needs.
 */
public class GraphException extends RuntimeException {
  public GraphException(String message) {
    super(message);
  }
}
