package app.layout.force;

import app.util.Mapping;

/**
 * Data provider that returns the same value for every key.
 */
class NodeDataProvider extends Mapping {
    private final LayoutSettings outer;
    NodeDataProvider(final LayoutSettings con) {
        outer = con;
    }

    /**
     * The key is ignored; the value is read from the settings on every call.
     */
    public Object get(final Object node) {
        return Converters.convert(LayoutSettings.getValue(outer));
    }
}
