package unnamed;

import java.io.UnsupportedEncodingException;

/** One word of a dictionary's index and where its definition lies in the data file. */
public final class IndexEntry extends AbstractNode {
    public byte[] keyBytes;
    public int dataOffset;
    public int dataSize;

    public IndexEntry(Dictionary owner, byte[] keyBytes, int dataOffset, int dataSize) {
        setOwner(owner);
        this.keyBytes = keyBytes;
        this.dataOffset = dataOffset;
        this.dataSize = dataSize;
    }

    /** The word, decoded in its dictionary's encoding. */
    public String getKey() throws UnsupportedEncodingException {
        return TextUtil.decode(keyBytes, getOwner().encoding);
    }

    public Node getType() {
        return this;
    }

    public byte[] toBytes() {
        return keyBytes;
    }

    public String toString() {
        try {
            return getKey();
        } catch (UnsupportedEncodingException e) {
            return new String(keyBytes);
        }
    }
}
