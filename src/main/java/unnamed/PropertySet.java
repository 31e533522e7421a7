package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

/** A named section of key=value settings. */
public final class PropertySet extends PropertyMap {
    public String name;

    public PropertySet(String name, String summary) {
        this.name = name;
    }

    /** Adds the settings of a key=value file; a file that cannot be read adds none. */
    public void load(VirtualFile file) {
        try {
            load(new InputStreamReader(file, "utf-8"));
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The value as a decimal number, or def when it is missing or not a number. */
    public int getInt(String key, int def) {
        try {
            return Integer.parseInt((String) get(key));
        } catch (Exception e) {
            return def;
        }
    }
}
