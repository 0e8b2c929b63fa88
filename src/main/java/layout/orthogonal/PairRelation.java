package layout.orthogonal;

/**
  * Models the pair-wise connectivity relation.
  *
  * A PairRelation is a boolean operator that tests whether or not
  * two given elements connect.
  */
abstract class PairRelation {
  /**
    * Checks whether or not the given elements are connected.
    *
    * @return true if and only if the elements
    * are connected with respect to the underlying relation.
    */
  public abstract boolean accepts(Object o1, Object o2);
}
