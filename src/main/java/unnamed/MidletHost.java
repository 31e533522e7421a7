/*
 * A base for dictionary back ends that hold a source file, a text encoding and an open flag.
 * search converts a word to bytes in the chosen encoding and passes them to searchBytes, which
 * subclasses override. setSource swaps the file and carries the open state across it through
 * deactivate and activate.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public abstract class MidletHost {

    public String name;
    public String dictName;
    public int maxResults = 100;
    public boolean ready;
    public boolean opened;
    public VirtualFile source;
    public String pattern;
    public String encoding;
    public boolean enabled;
    public boolean hasFallback;

    public MidletHost(String path, String pattern, NamedValueMap prefs) throws IOException {
        this(openDictFile(path), pattern, prefs);
    }

    /**
     * Tries FileManager.open with true first and then with false, and returns null when neither finds the
     * path.
     */
    public static VirtualFile openDictFile(String path) throws IOException {
        VirtualFile f;
        if ((f = FileManager.open(path, true)) != null) {
            return f;
        } else if ((f = FileManager.open(path, false)) != null) {
            return f;
        }
        return null;
    }

    public MidletHost(VirtualFile f, String pattern, NamedValueMap prefs) {
        this.source = f;
        this.pattern = pattern;
        this.encoding = "utf-8";
        enabled = true;
        hasFallback = false;
    }

    public MidletHost() throws IOException {
        this("", "", null);
    }

    public boolean activate() throws IOException {
        opened = true;
        return opened;
    }

    public void deactivate() {
        opened = false;
    }

    /**
     * Falls back to the platform default encoding when the named one is unsupported. Any exception
     * yields an empty SearchResults, while a null from searchBytes is passed through.
     */
    public final SearchResults search(String word, int matchType) {
        try {
            byte[] bytes;

            try {
                bytes = StringCodec.encode(word, encoding);
            } catch (UnsupportedEncodingException e) {
                bytes = word.getBytes();
            }
            return searchBytes(bytes, matchType);
        } catch (Exception e) {
            return new SearchResults();
        }
    }

    public SearchResults searchBytes(byte[] bytes, int matchType) {
        return null;
    }

    /**
     * Does nothing when passed the object it already holds. A source that was open is closed and
     * then reopened on the new file.
     */
    public final void setSource(VirtualFile source) throws IOException {
        if (this.source != source) {
            boolean reopen = opened;
            this.source = source;
            deactivate();
            if (reopen) activate();
        }
    }

    public final void setSourcePath(String path) {
        try {
            // Unlike openDictFile, this tries only FileManager.open(path, true); if it throws, the
            // source stays unchanged.
            setSource(FileManager.open(path, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void setEncoding(String encoding) {
        this.encoding = encoding.toLowerCase();
    }

    public final boolean isUnavailable() {
        try {
            // Also returns true when canRead throws.
            return source == null || !source.canRead();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    public void setHasFallback(boolean b) {
        hasFallback = b;
    }

}
