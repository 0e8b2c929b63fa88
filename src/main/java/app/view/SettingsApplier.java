/*
 * Callback whose apply copies values from the second settings model into the first, while reset
 * changes only the first.
 */
package app.view;

/**
 * Callback that copies the values of one settings model into another.
 */
final class SettingsApplier implements SettingsCallback {


    private final SettingsModel first;
    private final SettingsModel second;


    public SettingsApplier(SettingsModel first, SettingsModel second) {
        this.first = first;
        this.second = second;
    }

    public void reset() {
        first.set(false);
    }


    public void apply() {
        // The overloaded set picks its target by argument type, and the alternate value needs its
        // own setter.
        first.set(second.getFlag());
        first.set(second.getValue());
        first.set(second.getOption());
        first.setAlternate(second.getAlternate());
        first.set(second.getExtra());
    }
}
