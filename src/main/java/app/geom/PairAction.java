/*
 * Callback that receives each intersecting pair found by PairScanner.
 */
package app.geom;

/**
 * Receives the pairs that a pair scanner finds.
 */
public interface PairAction {
  void onPair(Object first, Object second);
}
