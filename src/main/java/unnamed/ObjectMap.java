package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/*
 * A map from string keys to objects (a java.util.Hashtable); get returns null for a missing key.
 */
public final class ObjectMap {
    private final Hashtable table = new Hashtable();

    public final Object get(String key) {
        return key == null ? null : this.table.get(key);
    }

    public final void put(String key, Object value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            this.table.remove(key);
        } else {
            this.table.put(key, value);
        }
    }

    public final Enumeration keys() {
        return this.table.keys();
    }

    public final Object remove(String key) {
        return key == null ? null : this.table.remove(key);
    }
}
