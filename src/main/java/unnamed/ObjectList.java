package unnamed;

import java.util.Vector;

/*
 * A growable list of objects (a java.util.Vector) with an optional tag naming its owner for
 * debugging. get returns null for an index out of range.
 */
public final class ObjectList {
    private final Vector items = new Vector();
    public String tag;

    public ObjectList() {
    }

    public ObjectList(String tag) {
        this.tag = tag;
    }

    public final void add(Object item) {
        this.items.addElement(item);
    }

    public final Object get(int index) {
        if (index < 0 || index >= this.items.size()) {
            return null;
        }
        return this.items.elementAt(index);
    }

    public final int size() {
        return this.items.size();
    }

    public final boolean remove(Object item) {
        return this.items.removeElement(item);
    }

    public final void removeAt(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    // inserts at the index, or appends when the index is past the end
    public final void insertAt(Object item, int index) {
        if (index < 0) {
            index = 0;
        }
        if (index >= this.items.size()) {
            this.items.addElement(item);
        } else {
            this.items.insertElementAt(item, index);
        }
    }

    public final void set(Object item, int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.setElementAt(item, index);
        }
    }

    public final boolean contains(Object item) {
        return this.items.contains(item);
    }
}
