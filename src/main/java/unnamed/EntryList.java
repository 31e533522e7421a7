/*
 * A named list of PropertySet items kept in insertion order, where removeItem shifts every later
 * item down by one.
 */
package unnamed;

import java.util.Vector;

public final class EntryList {

    public String name;
    private Vector items;

    public EntryList(String name, String summary, Object style) {
        this.name = name;
        items = new Vector();
    }

    public final void addItem(PropertySet set) {
        items.addElement(set);
    }

    public final void removeItem(int index) {
        items.removeElementAt(index);
    }

    public final int size() {
        return items.size();
    }


    /**
     * Throws for any index outside 0 to size() - 1.
     */
    public final PropertySet getItem(int index) {
        return (PropertySet) items.elementAt(index);
    }


}
