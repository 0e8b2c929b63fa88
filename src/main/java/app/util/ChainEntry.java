/*
 * Immutable pair of a dummy node and its chain, both typed Object and public; instances come only
 * from the static factory, since the constructor is private.
 */
package app.util;

/**
 * A dummy node together with the chain (row list) that it was inserted into.
 */
public final class ChainEntry {
  /** The dummy node. */
  public final Object dummy;

  /** The list that holds the dummy. */
  public final Object chain;

  private ChainEntry(Object dummy, Object chain) {
    this.dummy = dummy;
    this.chain = chain;
  }

  /** Returns the entry of the dummy in the chain. */
  public static ChainEntry of(Object dummy, Object chain) {
    return new ChainEntry(dummy, chain);
  }
}
