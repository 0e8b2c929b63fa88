package app.layout.layered;

/**
 * Point lists with weight.
 */
class WeightedList extends app.graph.PointList
{
  /**
   * Weight kept with the points; it stays 0.0 until assigned.
   */
  double weight;
}
