package app.layout.compact;

/**
 * Represents an edge in the physical model.
 */
class SpringEdge {

    /**
     * Defines the max ratio.
     */
    private static final double MAX_RATIO = 1.5;

    /**
     * Source vertex.
     */
    private Vertex2D source;

    /**
     * Target vertex.
     */
    private Vertex2D target;

    /**
     * Distance.
     */
    private double distance;

    /**
     * Weight.
     */
    private double weight;

    /**
     * Stress.
     */
    private double stress;

    /**
     * Creates a new instance.
     */
    SpringEdge(Vertex2D source, Vertex2D target) {
        this.source = source;
        this.target = target;
    }

    /**
     * Sets the source vertex.
     * @param source Source.
     */
    void setSource(Vertex2D source) {
        this.source = source;
    }

    /**
     * Sets the target vertex.
     * @param target Target.
     */
    void setTarget(Vertex2D target) {
        this.target = target;
    }

    /**
     * Returns the ideal edge distance.
     * @return The ideal distance.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * Returns the edge stress.
     * @return The edge stress.
     */
    public double getStress() {
        return stress;
    }

    /**
     * Returns the edge weight.
     * @return The edge weight.
     */
    public double getWeight() {
        return weight;
    }

    /**
     * Returns the source.
     * @return The source.
     */
    public Vertex2D getSource() {
        return source;
    }

    /**
     * Returns the target.
     * @return The target.
     */
    public Vertex2D getTarget() {
        return target;
    }

    /**
     * Updates the edge parameters.
     */
    public void update() {
        // Compute intrinsic distance
        double intrinsicDistance = computeDistance();

        // Check for fixed vertices
        if (source.isFixed() && target.isFixed()) {
            // Two fixed vertices cannot move, so their current distance becomes the ideal one. The
            // weight is 1/d², so d = 10 gives 0.01.
            distance = intrinsicDistance;
            weight = 1 / (distance * distance);
            return;
        }

        // Compute nominal distance
        double nominalDistance = intrinsicDistance;
        // Overlapping vertices get a longer ideal distance. Stiffness lies in 1..MAX_RATIO, and
        // the +1 keeps the distance at least 1 even when the vertices coincide. An intrinsic
        // distance of 10 with stiffness 1.5 gives 16.
        if (Vertex2D.overlaps(source, target)) {
            double stiffness = computeStiffness(source, target);
            stiffness = Math.min(stiffness, MAX_RATIO);
            nominalDistance = intrinsicDistance * stiffness + 1;
        }

        // Apply
        distance = nominalDistance;
        weight = 1 / (distance * distance);
    }

    /**
     * Computes the stiffness parameter.
     * @param v1 Vertex 1.
     * @param v2 Vertex 2.
     * @return The stiffness parameter.
     */
    private static double computeStiffness(Vertex2D v1, Vertex2D v2) {
        double kx = v1.getX() - v2.getX();
        // This is the mean half-width divided by the x gap. Coincident centers use MAX_RATIO
        // instead of dividing by zero. Half-widths 20 and 20 with dx = 10 give 2.
        kx = (kx == 0 ? MAX_RATIO : (v1.getHalfWidth() + v2.getHalfWidth()) / (2 * Math.abs(kx)));
        double ky = v1.getY() - v2.getY();
        ky = (ky == 0 ? MAX_RATIO : (v1.getHalfHeight() + v2.getHalfHeight()) / (2 * Math.abs(ky)));
        double k = Math.min(kx, ky);
        // The smaller axis ratio decides and is never below 1, so stiffness only lengthens an
        // edge.
        return Math.max(1, k);
    }

    /**
     * Computes the current edge distance.
     * @return The current distance.
     */
    public double computeDistance() {
        double dx = source.getX() - target.getX();
        double dy = source.getY() - target.getY();
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Computes the current edge stress.
     * @return The current stress.
     */
    public double computeStress() {
        double dist = computeDistance();
        double delta = dist - distance;
        // Uses the distance and weight from the last update(); before any update both are 0 and
        // the stress is 0. A distance of 10, a weight of 0.01 and a current length of 12 give
        // 0.04.
        stress = weight * delta * delta;
        return stress;
    }

    /**
     * Returns the other end of the edge.
     * @param node First end of the edge.
     * @return The other end.
     */
    public Vertex2D otherEnd(Vertex2D node) {
        // Compares by identity. Any argument that is not source, even a vertex not on this edge,
        // yields source.
        return (source == node ? target : source);
    }
}
