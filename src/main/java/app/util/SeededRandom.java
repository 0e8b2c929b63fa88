/*
 * Adds a ranged double and an in-place array shuffle to java.util.Random, and both draw from the
 * one seeded sequence, so the same seed repeats them.
 */
package app.util;

import java.util.Random;

/**
 * A random source that repeats its sequence for the same seed.
 */
public class SeededRandom extends Random {
  public SeededRandom(long seed) {
    super(seed);
  }

  /** A uniform value from lo (inclusive) to hi (exclusive); lo when both are equal. */
  public double nextDouble(double lo, double hi) {
    // With lo 2 and hi 6, a draw of 0.25 gives 2 + 4 * 0.25 = 3.
    return lo + (hi - lo) * nextDouble();
  }

  /** Puts the elements of the array in random order, each order being equally likely. */
  public void shuffle(Object[] array) {
    for (int i = array.length - 1; i > 0; i--) {
      // j falls in 0..i, so element i may stay where it is; the walk runs from the end and stops
      // before index 0, which has nothing left to swap with.
      final int j = nextInt(i + 1);
      final Object tmp = array[i];
      array[i] = array[j];
      array[j] = tmp;
    }
  }
}
