/*
 * Adds one user data slot to a node realizer; the slot starts as null and takes any object, null
 * included, with no check.
 */
package app.view;

/**
 * A node realizer that carries a user data object. Registered on a {@link Graph} as
 * {@code graph.addDataProvider(key, new DataMapAdapter())}, the user data of such nodes is the data
 * of that key, also for a layouter run through the graph's {@link app.layout.LayoutGraphMapper}.
 */
public class DataRealizer extends RealizedNode {
  private Object userData;

  /** Creates a realizer with the given bounds and no user data. */
  public DataRealizer(double x, double y, double width, double height) {
    super(x, y, width, height);
  }

  /** Returns the user data, or null. */
  public Object getUserData() {
    return userData;
  }

  /** Sets the user data. */
  public void setUserData(Object data) {
    userData = data;
  }
}
