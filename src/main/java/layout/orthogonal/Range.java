/*
 * Immutable record of one covered stretch: all five fields are final and set only by the
 * constructor, which stores its arguments as given and does not order min and max.
 */
package layout.orthogonal;

/**
 * The stretch from min to max that an {@link EdgeObject} covers at a coordinate of the main axis,
 * with the inverted flag its creator was given.
 */
class Range {
  final boolean inverted;
  final double mainAxis;
  final double min;
  final double max;
  final EdgeObject owner;

  Range(boolean inverted, double mainAxis, double min, double max, EdgeObject owner) {
    this.inverted = inverted;
    this.mainAxis = mainAxis;
    this.min = min;
    this.max = max;
    this.owner = owner;
  }
}
