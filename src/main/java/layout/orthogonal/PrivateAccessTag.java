/*
 * The only constructor is private and nothing in the class calls it, so null is the only value a
 * caller can pass for this type.
 */
package layout.orthogonal;

/**
 * Marker type of the extra constructor parameter through which the classes of this package reach
 * a constructor meant for their owner only; callers pass null.
 */
final class PrivateAccessTag {
  private PrivateAccessTag() {
  }
}
