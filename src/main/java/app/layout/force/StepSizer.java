package app.layout.force;

/**
 * Internal ForceModel implementation which adds a multiplication step at the end. Depending on the scale
 * (which is 0.2 per default) and the aspect ratio of the canvas, the x part of the force is multiplied
 * and the y part is divided by the same factor.
 */
public class StepSizer implements ForceModel {
    private double scale;

    /**
     * Scale is stored as given; it is divided by the aspect ratio and square-rooted in
     * estimateStep, so a negative value yields NaN and the force is left unchanged.
     */
    public StepSizer(double scale) {
        this.scale = scale;
    }

    StepSizer() {
        this(0.2d);
    }

    public Point3D computeForce(final NodeData p, final LayoutContext context, final MutableVector force) {
        final double idealFactor = estimateStep(context);

        // The y part is divided by this factor, so NaN, infinite or near-zero factors return the
        // incoming force untouched instead of blowing it up.
        if (Double.isNaN(idealFactor) || Double.isInfinite(idealFactor) || idealFactor < 0.0000001) {
            return force;
        }

        final double idealX = force.getX() * idealFactor;
        final double idealY = force.getY() / idealFactor;
        // Adding the differences leaves the force at (x * factor, y / factor) and keeps z as it
        // was.
        force.add(idealX - force.getX(), idealY - force.getY(), 0d);

        return force;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public double getScale() {
        return scale;
    }

    /**
     * Estimates the ideal global force modification factor with respect to the scale
     * and the aspect ratio of the canvas.
     */
    double estimateStep(LayoutContext context) {
        // A height of zero makes the ratio infinite and the factor 0, which computeForce rejects.
        final double aspectRatio = context.getGraph().getWidth() / context.getGraph().getHeight();

        // Example: scale 0.2 on an 800 x 400 canvas gives ratio 2 and sqrt(0.1) ≈ 0.316.
        return Math.sqrt(scale / aspectRatio);
    }
}
