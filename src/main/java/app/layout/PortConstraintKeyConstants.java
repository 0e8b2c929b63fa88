package app.layout;

/**
 * Keys for the data providers that hold the port constraints and the
 * port group ids at the source and target of edges.
 */
public interface PortConstraintKeyConstants {
    /**
     * The keys are plain strings, so any provider registered under an equal string is found.
     */
    public static final Object sourceConstraintKey = createSourceConstraintKey();

    public static final Object targetConstraintKey = createTargetConstraintKey();

    public static final Object sourceGroupKey = createSourceGroupKey();

    public static final Object targetGroupKey = createTargetGroupKey();

    /**
     * Changing one of these strings changes which data providers the port code finds.
     */
    static Object createSourceConstraintKey() {

        return "y.layout.PortConstraintKeys.PortConstraintKeys.SPC_KEY";
    }
    static Object createTargetConstraintKey() {

        return "y.layout.PortConstraintKeys.PortConstraintKeys.TPC_KEY";
    }

    static Object createSourceGroupKey() {

        return "y.layout.PortConstraintKeys.SOURCE_GROUPID_KEY";
    }

    static Object createTargetGroupKey() {

        return "y.layout.PortConstraintKeys.TARGET_GROUPID_KEY";
    }
}
