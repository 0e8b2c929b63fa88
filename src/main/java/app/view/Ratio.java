/*
 * Constant DoubleValue: the value is fixed at construction and setValue does nothing, so the
 * shared ZERO and ONE instances can never change.
 */
package app.view;

import app.util.DoubleValue;

final class Ratio implements DoubleValue {

    public static final Ratio ZERO = new Ratio(0.0);
    public final static Ratio ONE = new Ratio(1.0);
    private final double value;

    public Ratio(final double value) {
        this.value = value;
    }

    // The value is fixed; updates are ignored.
    public void setValue(final double factor) {
    }

    public double getValue() {
        return this.value;
    }
}
