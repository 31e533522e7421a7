package unnamed;

import java.io.IOException;
import java.util.Vector;

/** Serves the files of one kind of path; open returns null for a path it does not serve. */
public interface FileProvider {
    Vector listRoots() throws IOException;

    VirtualFile open(String path) throws IOException;
}
