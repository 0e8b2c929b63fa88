package app.layout.force;

/**
 * A storage of a pair of NodeData objects.
 */
public interface Probe {
    double getLength();
    double getStrength();
    NodeData getFirst();
    NodeData getSecond();
}
