/*
 * Gives the entries of a layout one shared random source, which every instance starts from seed 0.
 */
package app.layout.compact;

import app.util.SeededRandom;

/**
 * The lost owner of NodeEntry: a layout with a source of random numbers, from which each entry
 * takes the seed of its own. No file shows what it lays out or who creates it.
 */
class RandomizedLayout {
  private final SeededRandom random = new SeededRandom(0);

  static SeededRandom getRandom(RandomizedLayout layout) {
    return layout.random;
  }
}
