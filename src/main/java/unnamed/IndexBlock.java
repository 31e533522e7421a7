/*
 * One block of a dictionary's index: its first entry is kept, the others are read from the .idx
 * when needed, from offset on for extra bytes, and dropped again by release.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class IndexBlock extends AbstractNode {
    private StardictDictionary dict;
    private IndexEntry first;
    private Vector entries = null;
    /** Where the block's next entry starts in the .idx. */
    public int offset;
    /** Bytes of the block's remaining entries in the .idx. */
    public int extra = 0;

    public IndexBlock(StardictDictionary dict, int blockIndex, byte[] buf, int start, int len, int dataOffset, int dataSize, int offset) {
        setOwner(dict);
        this.dict = dict;
        byte[] word = new byte[len];
        ArrayUtil.copy(buf, start, word, 0, len);
        this.first = new IndexEntry(dict, word, dataOffset, dataSize);
        this.offset = offset;
    }

    public void addWord(int len) {
        extra += len + 1 + 8;
    }

    public byte[] getWordBytes() {
        return first.keyBytes;
    }

    public IndexEntry getEntry(int index) {
        return index == 0 ? first : (IndexEntry) getEntries().elementAt(index);
    }

    public synchronized Vector getEntries() {
        if (entries == null) {
            Vector list = new Vector();
            list.addElement(first);
            byte[] data = new byte[extra];
            DictionaryIndex index = dict.getIndex();
            try {
                VirtualFile idx = index.openIndexFile();
                idx.seek(offset);
                if (idx.readFully(data) < extra) throw new IOException("index ends early");
            } catch (IOException e) {
                throw new RuntimeException(e.toString());
            } finally {
                index.closeIndexFile();
            }
            for (int start = 0, pos = 0; pos < extra; pos++) {
                if (data[pos] != 0) continue;
                byte[] word = new byte[pos - start];
                ArrayUtil.copy(data, start, word, 0, word.length);
                list.addElement(new IndexEntry(dict, word, DictionaryIndex.readInt(pos + 1, data), DictionaryIndex.readInt(pos + 5, data)));
                pos += 8;
                start = pos + 1;
            }
            entries = list;
        }
        return entries;
    }

    public void release() {
        entries = null;
    }

    public Node getType() {
        return this;
    }

    public byte[] toBytes() {
        return getWordBytes();
    }
}
