/*
 * Opens any path through the registered providers: the phone's file system, the files inside the
 * JAR and the split files.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class FileManager {
    private static Vector providers = null;

    public static Vector getProviders() {
        if (providers == null) {
            providers = new Vector();
            providers.addElement(StorageFile.PROVIDER);
            providers.addElement(ResourceRoot.getInstance());
            providers.addElement(SparseProvider.getInstance());
        }
        return providers;
    }

    /** Every provider's roots. */
    public static Vector getRoots() throws IOException {
        Vector roots = new Vector();
        for (int i = 0; i < getProviders().size(); i++) {
            Vector list = ((FileProvider) getProviders().elementAt(i)).listRoots();
            for (int j = 0; j < list.size(); j++) {
                roots.addElement(list.elementAt(j));
            }
        }
        return roots;
    }

    public static VirtualFile open(String path) throws IOException {
        return open(path, false);
    }

    /**
     * With existing true, the first provider whose file exists wins; otherwise, and when none
     * exists, the first provider that serves the path. Null when no provider serves it.
     */
    public static VirtualFile open(String path, boolean existing) throws IOException {
        VirtualFile first = null;
        for (int i = 0; i < getProviders().size(); i++) {
            VirtualFile file = ((FileProvider) getProviders().elementAt(i)).open(path);
            if (file == null) continue;
            if (first == null) {
                first = file;
                if (!existing) break;
            }
            if (file.exists()) return file;
        }
        return first;
    }
}
