/*
 * Gives every self-loop the same maximum distance, read from the hinter on each lookup.
 */
package app.layout.layered;

import app.util.Mapping;

/**
 * Gives each self-loop the greatest distance that it keeps from the loops it encloses (an innermost
 * loop: from its node): the hinter's longest stem.
 */
final class MaxDistanceProvider extends Mapping {
  private final GlyphHinter outer;

  MaxDistanceProvider(GlyphHinter outer, LayoutData data) {
    this.outer = outer;
  }

  public double getDouble(Object loop) {
    // The loop argument is not consulted, so all loops share this value.
    return GlyphHinter.getMaxStemOf(outer);
  }
}
