/*
 * Treats each key as a ValueCell that stores its own value: get and set read and write the key's
 * value field, so a key of any other type fails the cast. The typed getters always return false or
 * 0, and the typed setters discard their value.
 */
package app.layout.layered;

import app.graph.DataAcceptor;
import app.graph.DataMap;

final class FieldAccessor implements DataAcceptor, DataMap {

    public Object get(final Object key) {
        return ((ValueCell) key).value;
    }

    public boolean getBool(final Object key) {
        return false;
    }

    public double getDouble(final Object key) {
        return 0;
    }

    public int getInt(final Object key) {
        return 0;
    }

    public void set(final Object key, final Object v) {
        ((ValueCell) key).value = v;

    }

    public void setBool(final Object key, final boolean v) {
        // empty
    }

    public void setDouble(final Object key, final double v) {
        // empty
    }

    public void setInt(final Object key, final int v) {
        // empty
    }

}
