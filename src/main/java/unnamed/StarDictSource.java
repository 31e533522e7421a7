/*
 * Registers one resource source per StarDict sound dictionary found when the class is first
 * initialized, and serves files from it by name. The static block runs once. For each storage root
 * it lists dict/sound/ and loads every readable and writable entry whose name starts with
 * "stardict" through StardictFormat. Each loaded dictionary is activated and a new StarDictSource
 * for it is handed to DictionaryManager. openSource then maps a requested name to a slice of that
 * dictionary's data file.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class StarDictSource extends ResourceSource {
    static {
        // register the StarDict sound dictionaries found under dict/sound/
        try {
            Vector roots = FileManager.getRoots();
            StardictFormat sd = StardictFormat.getInstance();
            for (int i = 0; i < roots.size(); i++) {
                VirtualFile root = (VirtualFile) roots.elementAt(i);
                VirtualFile dictDir = root.getChild("dict/sound/");
                if (dictDir == null || !dictDir.canRead() || !dictDir.canWrite()) {
                    continue;
                }
                Vector files = dictDir.listFiles();
                if (files == null) {
                    continue;
                }
                for (int j = 0; j < files.size(); j++) {
                    VirtualFile file = (VirtualFile) files.elementAt(j);
                    if (!file.canRead() || !file.canWrite() || !file.getName().startsWith("stardict")) {
                        continue;
                    }
                    StardictDictionary dict = (StardictDictionary) sd.loadDictionary(file, null);
                    if (dict != null) {
                        // A dictionary that fails to activate or register is skipped silently, so
                        // one bad file does not stop the rest of the scan.
                        try {
                            dict.activate();
                            DictionaryManager.register(new StarDictSource(dict));
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public StardictDictionary dictionary;

    private StarDictSource(StardictDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Lowercases the name, then takes the first result whose key equals it or whose key bytes
     * start with the name plus a dot, so "hello" matches the key "hello.ogg". The slice covers
     * that entry's offset and length; null means nothing matched.
     */
    public final VirtualFile openSource(String path) {
        path = path.toLowerCase();
        SearchResults rs = dictionary.search(path, 2);
        if (rs == null || rs.size() == 0) return null;
        for (int i = 0; i < rs.size(); i++) {
            try {
                IndexEntry en = (IndexEntry) rs.get(i);
                boolean found = path.equals(en.getKey()) || ByteMatcher.startsWith(en.keyBytes, (path + ".").getBytes("utf-8"));
                if (found) {
                    return new FileSlice(dictionary.getDictFile(), en.getKey(), en.dataOffset, en.dataSize);
                }
            } catch (IOException e) {
            }
        }
        return null;
    }
}
