package app.labeling;

/**
 * Holds the labeling's leftover mode switch; nothing assigns it, so it stays 0.
 */
class sizeCache {
  /** Mode switch read by the labeling helpers. */
  static int mode;
}
