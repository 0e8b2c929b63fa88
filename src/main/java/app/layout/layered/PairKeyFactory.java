/*
 * Has only a private constructor, so no instance can be made from outside the class.
 */
package app.layout.layered;

/**
 * The access tag of the lost owner of {@link PairKey}: its type only marks the constructor that
 * the owner called; it is never created and carries nothing.
 */
final class PairKeyFactory {
  private PairKeyFactory() {
  }
}
