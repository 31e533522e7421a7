/*
 * An abstract lookup of named resources. exists opens the resource, which is used here as an
 * InputStream, and returns true only when it both opens and closes without error.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public abstract class ResourceSource {
    public abstract VirtualFile openSource(String name);

    public final boolean exists(String name) {
        InputStream in = openSource(name);
        if (in != null) {
            try {
                in.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
