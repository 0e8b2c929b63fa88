package app.layout.layered;

/**
 * A range together with a double value.
 */
class Interval
{
  private final Range bounds;
  private final double length;

  /**
   * Both fields are final, so an Interval never changes; bounds must be non-null for contains.
   */
  Interval(final Range bounds, final double length)
  {
    this.bounds = bounds;
    this.length = length;
  }

  /**
   * The range of the interval.
   * 
   * @return the range
   */
  public Range getBounds()
  {
    return bounds;
  }

  /**
   * The value given on creation.
   * 
   * @return the length
   */
  public double getLength()
  {
    return length;
  }

  /**
   * Checks whether the position lies between the minimum of the bounds and
   * the length, inclusive.
   * 
   * @param position the position to check
   * @return true if the position lies in that range, false if not.
   */
  public boolean contains(final double position)
  {
    // When bounds.min is greater than length, no position is contained.
    return bounds.min <= position && length >= position;
  }
}
