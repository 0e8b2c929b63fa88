package app.layout.compact;

import app.util.Mapping;

/**
 * The identity mapper.
 */
class IdentityMapper extends Mapping {

    /**
     * Owner.
     */
    private final ClusterArranger owner;

    /**
     * Creates a new instance.
     * @param owner The owner.
     */
    IdentityMapper(ClusterArranger owner) {
        this.owner = owner;
    }

    /**
     * Returns the key itself for every key, including null.
     */
    public Object get(Object key) {
        return key;
    }
}
