/*
 * Base for dictionary nodes: keeps the owning dictionary and gives leaf defaults of depth zero,
 * itself as its only child, and toString as its description.
 */
package unnamed;

public abstract class AbstractNode implements Node {
    /** The dictionary that owns this node */
    private Dictionary owner;

    public Dictionary getOwner() {
        return owner;
    }

    public void setOwner(Dictionary dict) {
        owner = dict;
    }

    public abstract Node getType();

    public int getDepth() { return 0; }

    public AbstractNode getChildAt(int index) {
        return index == 0 ? this : null;
    }

    public String describe() {
        return toString();
    }

    public abstract byte[] toBytes();
}
