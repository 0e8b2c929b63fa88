/*
 * Passes the creation arguments on to SimpleBender: only the clearance and the drawable go to the
 * superclass, and the user data is set right after the bender is built.
 */
package app.view;

/**
 * The bender that {@link Bender#create} builds: a bender with a clearance, a drawable and user data
 * that adjusts nothing, like {@link SimpleBender}.
 */
class GenericBender extends SimpleBender {
  /**
   * Creates the bender.
   * @param clearance the clearance
   * @param it the drawable, or null for the default one
   * @param bendPoints ignored: no file gives the flag a role
   * @param viewBounds ignored: no file gives the value a role
   * @param userData the user data of the bender
   */
  GenericBender(double clearance, PathIterator2 it, boolean bendPoints, double viewBounds,
      Object userData) {
    super(clearance, it);
    setUserData(userData);
  }
}
