package unnamed;

/** An item of a dictionary's index: a block of entries or one entry. */
public interface Node {
    Node getType();

    byte[] toBytes();
}
