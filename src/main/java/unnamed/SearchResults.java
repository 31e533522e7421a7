package unnamed;

import java.util.Vector;

/** The entries that a lookup found, in the dictionary's order. */
public final class SearchResults {
    private Vector items = new Vector();

    public void add(AbstractNode node) {
        items.addElement(node);
    }

    public int size() {
        return items.size();
    }

    public AbstractNode get(int index) {
        return (AbstractNode) items.elementAt(index);
    }
}
