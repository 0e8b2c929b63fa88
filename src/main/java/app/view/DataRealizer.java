package app.view;

/**
 * A node realizer that carries a user data object.
 */
class DataRealizer extends RealizedNode {
  private Object userData;

  /** Creates a realizer with the given bounds and no user data. */
  DataRealizer(double x, double y, double width, double height) {
    super(x, y, width, height);
  }

  /** Returns the user data, or null. */
  Object getUserData() {
    return userData;
  }

  /** Sets the user data. */
  void setUserData(Object data) {
    userData = data;
  }
}
