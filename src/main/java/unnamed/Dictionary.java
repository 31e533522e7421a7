/*
 * A dictionary that the search screen opens: its name and encoding come from the params, and a
 * lookup lists the searchMode entries around a word.
 */
package unnamed;

import java.io.IOException;

public abstract class Dictionary extends MidletHost implements UiController {
    public String formatClass;
    public String formatName;
    public int searchMode;

    public Dictionary(VirtualFile source, NamedValueMap params) {
        super(source, "", params);
        if (params != null) {
            name = (String) params.get("name");
            if (params.get("encoding") != null) setEncoding((String) params.get("encoding"));
        }
    }

    /** Opens the dictionary on source, a folder or file of its own, or on its own source when null. */
    public final void open(VirtualFile source, boolean fallback) {
        setHasFallback(fallback);
        try {
            if (source != null) setSource(source);
            if (!opened) activate();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setProgressListener(ProgressTracker tracker) {
        ProgressTracker.setCurrent(tracker);
    }

    public SearchResults lookup(String word, String dictName) {
        return search(word, searchMode);
    }
}
