/*
 * A StarDict dictionary: the .ifo names it, the .idx lists its words in order and the .dict holds
 * the definitions. The block index is built on the first search, so that the tracker shows it.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

public final class StardictDictionary extends Dictionary {
    private StardictFormat format;
    private String baseName;
    private VirtualFile indexFile;
    private VirtualFile dictFile;
    private DictionaryIndex index;

    public StardictDictionary(StardictFormat format, VirtualFile dir, String baseName, NamedValueMap params) {
        super(dir, params);
        this.format = format;
        this.baseName = baseName;
    }

    public boolean activate() throws IOException {
        VirtualFile dir = source.isDirectory() ? source : source.getParent();
        VirtualFile ifo = StardictFormat.findIfoFile(dir, baseName);
        if (ifo != null && ifo.exists()) {
            PropertyMap info = new PropertyMap();
            info.load(new InputStreamReader(ifo, "utf-8"));
            ifo.close();
            dictName = (String) info.get("bookname");
        }
        indexFile = format.findIndexFile(dir, baseName);
        dictFile = format.findDictFile(dir, baseName);
        index = null;
        return super.activate();
    }

    public synchronized DictionaryIndex getIndex() {
        if (index == null) index = new DictionaryIndex(indexFile, this);
        return index;
    }

    public SearchResults searchBytes(byte[] bytes, int count) {
        return getIndex().search(bytes, count);
    }

    public VirtualFile getDictFile() {
        return dictFile;
    }

    /** Reads the entry's definition from the .dict and decodes it in the dictionary's encoding. */
    public String getDefinition(IndexEntry entry) throws IOException {
        VirtualFile slice = new FileSlice(dictFile, entry.getKey(), entry.dataOffset, entry.dataSize);
        byte[] data = new byte[entry.dataSize];
        slice.readFully(data);
        slice.close();
        return TextUtil.decode(data, encoding);
    }
}
