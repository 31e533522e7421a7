/*
 * Locates and loads StarDict dictionaries from a directory, through a shared instance. Each finder
 * first asks the directory for "<base><extension>". Otherwise it falls back to a name-matching
 * scan of the listing in findFileWithSuffix. loadDictionary takes the base name from the directory
 * name and builds a StardictDictionary only when a matching index file exists; a plain file is
 * resolved through its parent directory.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class StardictFormat extends DictionaryFormat {
    private static StardictFormat sharedInstance = null;

    public static StardictFormat getInstance() {
        if (sharedInstance == null)
            sharedInstance = new StardictFormat();
        return sharedInstance;
    }

    public VirtualFile findIndexFile(VirtualFile file, String baseName) throws IOException {
        VirtualFile found = file.getChild(baseName + ".idx");
        if (found == null || !found.exists()) {
            found = findFileWithSuffix(file, baseName, ".idx");
        }
        return found;
    }

    public static VirtualFile findIfoFile(VirtualFile file, String baseName) throws IOException {
        VirtualFile found = file.getChild(baseName + ".ifo");
        if (found == null || !found.exists()) {
            found = findFileWithSuffix(file, baseName, ".ifo");
        }
        return found;
    }

    public VirtualFile findDictFile(VirtualFile file, String baseName) throws IOException {
        VirtualFile found = file.getChild(baseName + ".dict");
        if (found == null || !found.exists()) {
            found = findFileWithSuffix(file, baseName, ".dict");
        }
        if (found == null || !found.exists()) {
            // Last resort: an empty base name accepts any listed name that contains ".dict".
            found = findFileWithSuffix(file, "", ".dict");
        }
        return found;
    }

    public final boolean isSupported() {
        return true;
    }

    /** Loads a dictionary from a directory named "&lt;prefix&gt;-&lt;name&gt;-&lt;suffix&gt;", or from a file's parent directory. */
    public Dictionary loadDictionary(VirtualFile file, NamedValueMap params) throws IOException {
        if (file == null) {
            return null;
        }
        if (file.isDirectory()) {
            String candidateName = file.getName();
            int firstDash = candidateName.indexOf('-');
            if (firstDash == -1) {
                return null;
            }
            int lastDash = lastIndexOfChar(candidateName, '-');
            // A name with a single dash makes both indexes equal, so it is rejected.
            if (lastDash == -1 || lastDash <= firstDash) {
                return null;
            }
            // The base name is the text between the first and last dash, so "stardict-en-ru-2.4.2"
            // gives "en-ru".
            String prefix = candidateName.substring(firstDash + 1, lastDash);
            if (prefix.length() == 0) {
                return null;
            }
            VirtualFile indexFile = findIndexFile(file, prefix);
            // Without an existing index file that is not a directory, null is returned.
            if (indexFile == null || !indexFile.exists() || indexFile.isDirectory())
                return null;
            Dictionary dictionary = new StardictDictionary(this, file, prefix, params);
            dictionary.formatClass = getClass().getName();
            dictionary.formatName = getFormatName();
            return dictionary;
        }
        if (file.isAvailable()) {
            // A file is loaded through its parent directory, so the directory name still decides
            // the base name.
            return loadDictionary(file.getParent(), params);
        }
        return null;
    }

    /**
     * Scans from the end and returns -1 when the character is absent.
     */
    public static int lastIndexOfChar(String str, char ch) {
        for (int i = str.length() - 1; i >= 0; --i) {
            if (str.charAt(i) == ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Last start index of search, or -1; used to cut a path just after the final occurrence of an
     * extension.
     */
    private static int lastIndexOfString(String str, String search) {
        for (int i = str.length() - search.length(); i >= 0; --i) {
            if (str.substring(i, i + search.length()).equals(search)) {
                return i;
            }
        }
        return -1;
    }

    public Dictionary createDictionary(VirtualFile file, String baseName, NamedValueMap params) throws IOException {
        Dictionary dictionary = new StardictDictionary(this, file, baseName, params);
        dictionary.formatClass = getClass().getName();
        dictionary.formatName = getFormatName();
        return dictionary;
    }

    public boolean isSearchable() {
        return true;
    }

    public String getFormatName() {
        return "stardict";
    }

    private static VirtualFile findFileWithSuffix(VirtualFile file, String baseName, String extension) throws IOException {
        String nameSuffix = "";
        // Takes the part after the first dash when the dash is not the first character, so "en-ru"
        // gives "ru".
        if (baseName.indexOf("-") > 0) {
            nameSuffix = baseName.substring(baseName.indexOf("-") + 1);
        }

        // Tries "<suffix><extension>" directly before scanning the listing.
        VirtualFile result = file.getChild(nameSuffix + extension);
        if (result.exists()) return result;

        result = null;
        Vector files = file.listFiles();

        for (int i = 0; files != null && files.size() > i; i++) {
            VirtualFile f = (VirtualFile) files.elementAt(i);
            if (f == null) continue;
            String fileName = f.getName();
            // A listed file qualifies if its name contains the extension and either the full base
            // name or the nonempty part after the dash.
            if (fileName.indexOf(extension) == -1) continue;
            if (fileName.indexOf(baseName) == -1) {
                if (nameSuffix.length() <= 0 || fileName.indexOf(nameSuffix) == -1) continue;
            }

            String path = f.getPath();
            // A path ending exactly in the extension wins and stops the scan.
            if (path.endsWith(extension)) {
                result = f;
                break;
            }

            // Otherwise the path is cut after the last occurrence of the extension, so
            // "/d/en.dict.dz" becomes "/d/en.dict", and that file is taken if it exists. Later
            // matches replace earlier ones.
            VirtualFile candidate = FileManager.open(path.substring(0, lastIndexOfString(path, extension) + extension.length()), true);

            if (candidate != null && candidate.exists()) {
                result = candidate;
            }
            if (candidate != null) {
                candidate.close();
            }
        }

        // Closes every listed file except the one returned.
        for (int i = 0; files != null && files.size() > i; i++) {
            VirtualFile f = (VirtualFile) files.elementAt(i);
            if (f == null) continue;
            if (f == result) continue;
            f.close();
        }

        return result;
    }
}
