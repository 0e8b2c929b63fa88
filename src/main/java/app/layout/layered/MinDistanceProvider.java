/*
 * Gives every self-loop the same minimum distance, read from the hinter on each lookup.
 */
package app.layout.layered;

import app.util.Mapping;

/**
 * Gives each self-loop the least distance that it keeps from the loops it encloses (an innermost
 * loop: from its node): the hinter's shortest stem.
 */
final class MinDistanceProvider extends Mapping {
  private final GlyphHinter outer;

  MinDistanceProvider(GlyphHinter outer, LayoutData data) {
    this.outer = outer;
  }

  public double getDouble(Object loop) {
    // The loop argument is not consulted, so all loops share this value.
    return GlyphHinter.getMinStemOf(outer);
  }
}
