/*
 * Cannot be instantiated, as its only constructor is private.
 */
package layout.orthogonal;

/**
 * Marker type of the constructor parameter through which the owner of {@link LayoutBuilder}
 * creates it; callers pass null.
 */
final class LayoutBuilderAccess {
  private LayoutBuilderAccess() {
  }
}
