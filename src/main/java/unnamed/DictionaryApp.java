/*
 * The MIDlet's settings: section 0 of the record store holds the key map, section 1 the current
 * dictionary and how the search screen lists and shows entries.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

public final class DictionaryApp {
    private static DictionaryApp instance = null;
    public final ResourceItem store = new ResourceItem("settings", new String[] {"control-setting", "dictionary"});

    public static DictionaryApp getInstance() {
        if (instance == null) instance = new DictionaryApp();
        return instance;
    }

    private PropertySet dictionary() {
        return store.getSections().getItem(1);
    }

    /** How many entries a lookup lists around the word. */
    public int getSearchMode() {
        return dictionary().getInt("searchMode", 10);
    }

    public int getDisplayMode() {
        return dictionary().getInt("displayMode", 0);
    }

    public String getDictionaryPath() {
        return (String) dictionary().get("path");
    }

    public static String getDefaultEncoding() {
        return "utf-8";
    }

    /** Keeps the dictionary as the current one. */
    public void setCurrentDictionary(String name, String path, String encoding) throws IOException, RecordStoreException {
        dictionary().put("name", name);
        dictionary().put("path", path);
        dictionary().put("encoding", encoding);
        store.save();
    }

    /** The current dictionary, or null when there is none or its files are gone. */
    public static Dictionary getCurrentDictionary() {
        PropertySet saved = getInstance().dictionary();
        try {
            if (saved.get("path") == null) return null;
            NamedValueMap params = new NamedValueMap();
            params.put("name", saved.get("name"));
            params.put("encoding", saved.get("encoding"));
            return StardictFormat.getInstance().loadDictionary(FileManager.open((String) saved.get("path"), true), params);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
