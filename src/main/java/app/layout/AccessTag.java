/*
 * Cannot be instantiated, so null is the only value a parameter of this type can take.
 */
package app.layout;

/**
 * Marker type of the extra constructor parameter through which package classes reach a
 * constructor meant for their owner only; callers pass null.
 */
final class AccessTag {
  private AccessTag() {
  }
}
