/*
 * The registered sources of named resources, such as the pronunciations of the StarDict sound
 * dictionaries, which StarDictSource registers when it is loaded here.
 */
package unnamed;

import java.util.Vector;

public final class DictionaryManager {
    private static Vector sources = new Vector();

    static {
        try {
            Class.forName("unnamed.StarDictSource");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void register(ResourceSource source) {
        sources.addElement(source);
    }

    /** The resource of this name from the first source that has it, or null. */
    public static VirtualFile openSource(String name) {
        for (int i = 0; i < sources.size(); i++) {
            ResourceSource source = (ResourceSource) sources.elementAt(i);
            if (source.exists(name)) return source.openSource(name);
        }
        return null;
    }
}
