package app.layout.force;

/**
 * A stage which registers the cool-down listeners with the layouter and
 * holds the cool-down factor.
 */
public class CoolDown extends LayoutStage {
    /**
     * Key under which a cool-down factor can be supplied as data; the string value is compared as
     * given.
     */
    public static final Object DP_KEY_COOL_DOWN_FACTOR = "CoolDownCalculator.DP_KEY_COOL_DOWN_FACTOR";

    private double coolDownFactor;

    public CoolDown(final double coolDownFactor) {
        this.coolDownFactor = coolDownFactor;
    }

    @Override
    public void register(StagedLayouter layouter) {
        // Base registration runs before the cool-down listeners are added.
        super.register(layouter);

        // The listeners receive this stage itself, not a copy of the factor.
        layouter.addFinalStage(new CoolDownListener(this));
        layouter.addPreStage(new NodeSpeedListener());
        layouter.addLabelStage(new GraphCleanupListener(this));
    }

    /**
     * Returns the cool down factor.
     * @return the cool down factor
     */
    public double getCoolDownFactor() {
        return coolDownFactor;
    }

    /**
     * Sets the cool down factor.
     * @param coolDownFactor the new cool down factor
     */
    public void setCoolDownFactor(final double coolDownFactor) {
        this.coolDownFactor = coolDownFactor;
    }

    /**
     * Static access to the factor for classes in this package that hold a CoolDown reference.
     */
    static double getFactor(final CoolDown coolDown) {
        return coolDown.coolDownFactor;
    }
}
