package app.layout.compact;

import app.util.Mapping;
import app.graph.DataMap;

/**
 * The labeler that marks non-fixed nodes.
 */
class NonFixedLabeler extends Mapping {
    private final DataMap subsetDataProvider;

    /**
     * The owner.
     */
    private final Holder owner;

    /**
     * Creates a new instance.
     * @param owner The owner.
     * @param subsetDataProvider The data provider.
     */
    NonFixedLabeler(Holder owner, DataMap subsetDataProvider) {
        this.owner = owner;
        this.subsetDataProvider = subsetDataProvider;
    }

    public Object get(Object key) {
        // Keys whose flag is false are labelled "nonfixed", and all other keys map to null.
        return !subsetDataProvider.getBool(key) ? "nonfixed" : null;
    }
}
