package app.layout.force;

/**
 * Internal class supporting some methods to check the convergence state of the process.
 * Furthermore, this class may be used to compute a convergence rate.
 */
public class ConvergenceChecker implements EdgeFlags {
    protected int maxIterations = Integer.MAX_VALUE;
    protected long maxTimeMillis = 30000;
    protected double damping;
    protected double tolerance;
    private double smoothedValue;

    public ConvergenceChecker() {
        this(0.03d, 0.02d);
        maxTimeMillis = 30000;
    }

    public ConvergenceChecker(final double damping, final double tolerance) {
        this.damping = damping;
        this.tolerance = tolerance;
    }

    /**
     * Returns the first threshold. If the average force falls below this threshold and the
     * relative count of moving nodes falls below the second threshold, the method
     * isConverged(LayoutContext) will return true.
     * @return the first convergence threshold
     */
    public double getDamping() {
        return damping;
    }

    /**
     * Sets the first threshold.
     * @param damping the first convergence threshold
     */
    public void setDamping(double damping) {
        this.damping = damping;
    }

    /**
     * Returns the second threshold. If the relative count of moving nodes falls below this
     * threshold and the average force falls below the first threshold, the method
     * isConverged(LayoutContext) will return true.
     * @return the second convergence threshold
     */
    public double getTolerance() {
        return tolerance;
    }

    /**
     * Sets the second threshold.
     * @param tolerance the second convergence threshold
     */
    public void setTolerance(double tolerance) {
        this.tolerance = tolerance;
    }

    /**
     * Returns the maximum iteration count. When this limit is reached,
     * the isConverged(LayoutContext) method returns true.
     * @return the maximum iteration count
     */
    public int getMaxIterations() {
        return maxIterations;
    }

    /**
     * Sets the maximum iteration count. When this limit is reached,
     * the isConverged(LayoutContext) method returns true. Infinite count may be specified with zero.
     * @param maxIterations the new maximum iteration count
     */
    public void setMaxIterations(final int maxIterations) {
        // Zero means no limit. A negative count is stored as given, so isConverged is true from
        // the first iteration on.
        if (maxIterations == 0) {
            this.maxIterations = Integer.MAX_VALUE;
        } else {
            this.maxIterations = maxIterations;
        }
    }

    /**
     * Returns the maximum running time. When this limit is exceeded,
     * the isConverged(LayoutContext) method returns true.
     * @return the maximum duration of processing in milliseconds.
     */
    public long getMaxTime() {
        return maxTimeMillis;
    }

    /**
     * Sets the maximum running time. When this limit is exceeded,
     * the isConverged(LayoutContext) method returns true. Infinite time may be specified with zero.
     * @param maxTimeMillis the maximum duration of processing in milliseconds.
     */
    public void setMaxTime(final long maxTimeMillis) {
        // Zero means no limit. A negative time is stored as given, so isConverged is always true.
        if (maxTimeMillis == 0) {
            this.maxTimeMillis = Long.MAX_VALUE;
        } else {
            this.maxTimeMillis = maxTimeMillis;
        }
    }

    /**
     * Computes the convergence rate using a weighted average between the current relative
     * count of moving nodes and the current average force which is acting on the nodes,
     * also taking the iteration and time limits into account. The value is smoothed;
     * rates above 1 are reported as 0.9999999.
     * A return value of 1 is returned when {@link #isConverged(LayoutContext)} is true.
     * @param context the context containing the graph, nodes and iteration data
     * @return the current value of the smoothed convergence rate
     */
    public double computeRate(final LayoutContext context) {
        if (isConverged(context)) {
            return 1;
        }

        // Smoothing restarts at the first iteration so a previous run's value does not carry over.
        if (context.getIteration() < 1) {
            smoothedValue = 0;
        }

        //this computes a more complex convergence rate based upon stopping criteria
        final double invDamping = 1.0d - damping;
        final LayoutGraph graph = context.getGraph();
        // Each factor reaches 1 exactly when its measure hits its threshold. Example with the
        // defaults 0.03 and 0.02: an average force of 0.5 gives (1 - 0.5) / 0.97 ≈ 0.515.
        final double dampingF =
                (1.0d - graph.getAverageForce()) / invDamping;

        final double invFStop = 1.0d - (damping + tolerance);
        final double toleranceF =
                (1.0d - (graph.getAverageForce() + graph.getMovingRatio())) / invFStop;

        final double invFreeze = 1.0d - tolerance;
        final double frozenNodesF =
                (1.0d - graph.getMovingRatio()) / invFreeze;

        // The weights sum to 1; squaring afterwards keeps the rate low until the measures come
        // close to their thresholds.
        final double individualRate =
                0.4d * dampingF + 0.5d * toleranceF + 0.1d * frozenNodesF;

        final double maxRate =
                individualRate * individualRate;

        double iterationRate = 0d;
        // Only a finite limit contributes; the value MAX_VALUE, which stands for no limit, is
        // skipped.
        if (this.maxIterations > 0 && this.maxIterations < Integer.MAX_VALUE) {
            iterationRate = (double) context.getIteration() / (double) this.maxIterations;
        }

        double overallRate = Math.max(maxRate, iterationRate);

        double timeRate = 0d;
        if (this.maxTimeMillis > 0 && this.maxTimeMillis < Long.MAX_VALUE) {
            timeRate = (double) context.getElapsedTime() / (double) this.maxTimeMillis;
        }

        overallRate = Math.max(overallRate, timeRate);

        // Exponential smoothing: a previous value of 0.5 and an overall rate of 0.8 give 0.62.
        smoothedValue = 0.6d * smoothedValue + 0.4d * overallRate;
        double rate = smoothedValue;
        if (rate < 0) {
            rate = 0;
        }
        // Values above 1 are held just below 1 so that only a converged state reports exactly 1.
        if (rate > 1) {
            rate = 0.9999999;
        }
        return rate;
    }

    /**
     * Returns true if the graph has fewer than two nodes, the time limit is exceeded,
     * the iteration limit is reached, or both the average force and the relative count
     * of moving nodes fall below their thresholds.
     *
     * @return true if the force model finished.
     */
    public boolean isConverged(final LayoutContext context) {
        // && binds tighter than ||, so force and moving ratio must both be below their thresholds,
        // while either limit alone ends the run.
        return context.getGraph().getGraph().nodeCount() < 2 ||
                context.getElapsedTime() > maxTimeMillis ||
                context.getIteration() >= maxIterations ||
                context.getGraph().getAverageForce() < damping &&
                        context.getGraph().getMovingRatio() < tolerance;

    }
}
