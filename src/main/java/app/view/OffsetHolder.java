package app.view;

/**
 * Numeric holder with additional offsets and a flag.
 */
final class OffsetHolder extends NumericHolder {
  final double offsetX, offsetY;
  final boolean flag;

  /**
   * Create a new num. object for offsets.
   * @param angle the value passed to the base holder
   * @param theX the x-offset
   * @param theY the y-offset
   * @param aFlag an additional flag
   */
  public OffsetHolder(double angle, double theX, double theY, boolean aFlag) {
    // The base holder gets the angle and null; the offsets and the flag are kept only here.
    super(angle, null);

    offsetX  = theX;
    offsetY = theY;
    flag = aFlag;
  }
}//class OffsetHolder
