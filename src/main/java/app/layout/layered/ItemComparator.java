/*
 * Orders items ascending by their int priority field; equal priorities compare as 0.
 */
package app.layout.layered;

import java.util.Comparator;

class ItemComparator implements Comparator
{
  private final ItemSet owner;

  ItemComparator(final ItemSet owner)
  {
    this.owner = owner;
  }

  public int compare(final Object a, final Object b)
  {
    final Item i1 = (Item) a;
    final Item i2 = (Item) b;
    final int j1 = i1.priority;
    final int j2 = i2.priority;
    return app.util.Comparisons.compare(j1, j2);
  }
}
