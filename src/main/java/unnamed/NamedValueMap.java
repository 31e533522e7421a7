/*
 * Keeps key/value pairs in insertion order in two parallel vectors and matches keys
 * case-insensitively with a linear scan.
 */
package unnamed;

import java.util.Vector;

public final class NamedValueMap {
    public Vector keys = new Vector();
    public Vector values = new Vector();

    public final int size() {
        return this.keys.size();
    }

    public final void put(String key, Object value) {
        int index = this.indexOfKey(key);
        if (index == -1) {
            this.keys.addElement(key);
            this.values.addElement(value);
            return;
        }
        // An existing key keeps its original spelling and only its value changes: put("Name", a)
        // then put("NAME", b) leaves the single pair "Name" with b.
        this.values.setElementAt(value, index);
    }

    public final Object get(String key) {
        try {
            // A missing key gives index -1, and elementAt then throws; the catch turns that into
            // null.
            return this.values.elementAt(this.indexOfKey(key));
        }
        catch (Exception e) {
            return null;
        }
    }

    public final Object valueAt(int index) {
        return this.values.elementAt(index);
    }

    public final Object keyAt(int index) {
        return this.keys.elementAt(index);
    }

    /** Case-insensitive key lookup. */
    private int indexOfKey(String key) {
        String lowerKey = key.toLowerCase();
        int i = 0;
        while (i < this.keys.size()) {
            if (lowerKey.equals(this.keys.elementAt(i).toString().toLowerCase())) {
                return i;
            }
            ++i;
        }
        return -1;
    }
}
