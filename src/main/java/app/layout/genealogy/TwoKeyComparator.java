package app.layout.genealogy;

import app.util.Comparisons;
import app.graph.DataMap;

import java.util.Comparator;

/**
 * Comparator that can sort using two sort keys. The second key will
 * only be used if for two nodes the first keys are the same.
 */
class TwoKeyComparator implements Comparator
{

  private final FamilyTreeLayoutStage stage;

  private DataMap primaryKey;
  private DataMap secondaryKey;

  TwoKeyComparator(final FamilyTreeLayoutStage stage,
                   final DataMap priKey,
                   final DataMap secoKey)
  {
    this.stage = stage;
    primaryKey = priKey;
    secondaryKey = secoKey;
  }

  public int compare(Object o1, Object o2) {
    int a1 = primaryKey.getInt(o1);
    int a2 = primaryKey.getInt(o2);
    int k = Comparisons.compare(a1, a2);
    // The secondary key is only read when the primary keys are equal.
    if(k != 0) return k;
    a1 = secondaryKey.getInt(o1);
    a2 = secondaryKey.getInt(o2);
    // Both keys sort in ascending order.
    return Comparisons.compare(a1, a2);
  }
}
