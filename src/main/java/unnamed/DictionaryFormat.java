package unnamed;

import java.io.IOException;

/** A kind of dictionary files, which finds and loads the dictionary that a file belongs to. */
public abstract class DictionaryFormat {
    public abstract Dictionary loadDictionary(VirtualFile file, NamedValueMap params) throws IOException;

    public abstract String getFormatName();
}
