package app.layout.layered;

import java.util.Comparator;
import app.graph.Node;

/**
  * <p>Comparator for comparing the weights of two nodes.</p>
  */
class WeightComparator implements Comparator {
  /**
   * Indexed by Node.index(), so it must have an entry for every node that is compared.
   */
  private final float[] nodeWeight;
  private final NodeWeights owner;
  
  /**
    * Constructs a comparator instance.
    *
    * @param owner the owner object of the comparator.
    * @param nodeWeight the weight at each node.
    */
  WeightComparator(NodeWeights owner, float[] nodeWeight) {
    this.owner = owner; 
    this.nodeWeight = nodeWeight;
  }

  /**
    * Compares two objects by weight.
    *
    * @param first the first object to compare.
    * @param second the second object to compare.
    * 
    * @return <code>-1</code>, if the first argument has a weight less
    *  than the weight of the second argument, <code>0</code> if
    *  both values are equal and <code>1</code>, if the first
    *  argument has a larger weight than the second argument.
    *  
    * @throws ClassCastException if an object is neither a
    *  <code>Node</code> nor a <code>NodeWeights</code> instance.
    */
  public int compare(Object first, Object second) {
    // Either argument may be a NodeWeights or a Node, so mixed pairs can be compared. Any other
    // type throws ClassCastException.
    float firstWeight = (first instanceof NodeWeights) ?
                  NodeWeights.weight((NodeWeights) first) :
                  nodeWeight[((Node)first).index()];
    float secondWeight = (second instanceof NodeWeights) ?
                  NodeWeights.weight((NodeWeights) second) :
                  nodeWeight[((Node) second).index()];
    
    // A NaN weight is neither less nor greater than any value, so it compares as equal to
    // everything.
    return firstWeight < secondWeight ? -1 : firstWeight > secondWeight ? 1 : 0;
  }
}
