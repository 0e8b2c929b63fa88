/*
 * Has a private constructor and no instances, so null is its only value.
 */
package app.view;

/**
 * Marker type of the package constructor of {@link PositionFactory}; callers pass null.
 */
final class FactoryAccess {
  private FactoryAccess() {
  }
}
