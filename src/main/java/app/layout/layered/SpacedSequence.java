package app.layout.layered;

/**
 * A sequence whose values are handed out in blocks: calls within one block
 * return the same value.
 */
class SpacedSequence extends SequenceBase
{
  private int count = 0;
  private int remaining = -1;
  private double last;
  private double spacing;

  public SpacedSequence(final app.layout.NodeLayout node, final int size, final boolean centered)
  {
    super(node, size, centered);
  }

  /**
   * The next value of the sequence. Within a block the previous value is
   * returned again.
   * 
   * @return the value of the current block
   */
  public double nextValue()
  {
    // remaining starts at -1, so the first call opens a block; with no more items than spacing,
    // every call opens one.
    if (getCount() > spacing && remaining > 0) {
      // in same block as previous item
      --remaining;
    } else {
      // in the next block
      last = super.nextValue();
      ++count;
      // Splits getCount() items into spacing blocks of floor(count/spacing) each, the first
      // count%spacing blocks one more: 7 items, spacing 3 give blocks of 3, 2, 2.
      remaining = (int) (Math.floor(getCount() / spacing) - 1)
          + (count - 1 < (getCount() % spacing) ? 1 : 0);
    }
    return last;
  }

  /**
   * The required length without the trailing gap.
   * 
   * @return the offset if the sequence is empty, else the length of a block
   */
  public double minLength()
  {
    if (getCount() < 1) {
      return offset;
    }
    // Covers spacing positions, or one per item if fewer: spacing 3 and pitch 10 give offset + leadingGap + 20.
    return offset + leadingGap + (Math.min(spacing, getCount()) - 1) * pitch;
  }

  /**
   * The required length including the trailing gap.
   */
  public double maxLength()
  {
    if (getCount() < 1) {
      return offset;
    }
    return offset + leadingGap + (Math.min(spacing, getCount()) - 1) * pitch + trailingGap;
  }

  /**
   * sets the divisor that splits the sequence into blocks.
   * 
   * @param limits the divisor
   */
  public void setSpacing(final double limits)
  {
    this.spacing = limits;
  }
}
