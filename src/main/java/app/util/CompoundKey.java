package app.util;

/**
 * A key made of two parts; two keys are equal when both parts are equal.
 */
public final class CompoundKey {
  private final Object first;
  private final Object second;

  private CompoundKey(Object first, Object second) {
    this.first = first;
    this.second = second;
  }

  /** Returns the key made of the two parts. */
  public static CompoundKey of(Object first, Object second) {
    return new CompoundKey(first, second);
  }

  /** Tells whether the other object is a key with equal parts. */
  public boolean equals(Object o) {
    if (!(o instanceof CompoundKey)) {
      return false;
    }
    final CompoundKey k = (CompoundKey) o;
    return java.util.Objects.equals(first, k.first) && java.util.Objects.equals(second, k.second);
  }

  /** Returns a hash code of both parts. */
  public int hashCode() {
    return java.util.Objects.hashCode(first) * 31 + java.util.Objects.hashCode(second);
  }
}
