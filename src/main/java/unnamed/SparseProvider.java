package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class SparseProvider
implements FileProvider {
    private static FileProvider instance = null;

    public static FileProvider getInstance() {
        if (instance != null) return instance;
        instance = new SparseProvider();
        return instance;
    }

    private SparseProvider() {
    }

    public final Vector listRoots() throws IOException {
        return new Vector();
    }

    public final VirtualFile open(String url) throws IOException {
        if (url.startsWith("sparse://")) {
            return new SparseStream(url);
        }
        VirtualFile header = SparseProvider.findFile(url + ".mul");
        if (header == null) return null;
        if (!header.exists()) return null;
        if (!header.isAvailable()) return null;
        return new SparseStream(url);
    }

    /** Looks the path up in every other registered provider. */
    private static VirtualFile findFile(String path) {
        for (int i = 0; i < FileManager.getProviders().size(); i++) {
            FileProvider provider = (FileProvider)FileManager.getProviders().elementAt(i);
            try {
                // Skipping its own kind stops open from recursing into itself through findFile; an
                // IOException from one provider is logged and the next provider is tried.
                if (provider instanceof SparseProvider) continue;
                VirtualFile file = provider.open(path);
                if (file == null) continue;
                if (!file.exists()) continue;
                return file;
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
