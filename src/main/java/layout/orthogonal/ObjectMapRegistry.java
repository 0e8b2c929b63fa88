/*
 * Mapping backed by a HashMap that stores values under SortKey keys; accepts is true only for
 * SortKey instances.
 */
package layout.orthogonal;

import app.util.Mapping;

import java.util.HashMap;

class ObjectMapRegistry extends Mapping {
    private HashMap map;

    public boolean accepts(Object key) {
        if (key instanceof SortKey) {
            return true;
        }

        return false;
    }

    /**
     * An absent key yields null, and a repeated put replaces the earlier value.
     */
    public Object get(Object key) {
        return map.get(key);
    }

    public void put(SortKey key, Object value) {
        map.put(key, value);
    }

    public ObjectMapRegistry() {
        super();
        map = new HashMap();
    }
}
