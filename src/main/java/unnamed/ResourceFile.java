/*
 * A read-only file inside the MIDlet's JAR, named by a res:// path. A path that ends with a slash
 * is a folder; the JAR's folders cannot be listed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class ResourceFile extends VirtualFile {

    public ResourceFile(String path) {
        super(path);
    }

    public static Vector listResourceRoots() {
        Vector roots = new Vector();
        roots.addElement(new ResourceFile("res://"));
        return roots;
    }

    public InputStream openInputStream() throws IOException {
        InputStream in = isDirectory() ? null : getClass().getResourceAsStream(path.substring("res:/".length()));
        if (in == null) throw new IOException(path + " not found");
        return in;
    }

    public boolean exists() throws IOException {
        try {
            // A file exists when its stream opens. A folder path always counts as existing, even
            // though opening its stream always fails.
            openInputStream().close();
            return true;
        } catch (IOException e) {
            return isDirectory();
        }
    }

    public boolean canRead() throws IOException {
        // Folders are never readable, even though exists reports them as present.
        return !isDirectory() && exists();
    }

    public boolean canWrite() {
        return false;
    }

    public boolean isDirectory() {
        return path.endsWith("/");
    }

    public boolean isAvailable() {
        return true;
    }

    public Vector listFiles() {
        return new Vector();
    }

    /**
     * Counts the bytes by reading the whole stream one byte at a time, so every call reads the
     * entire resource; an empty resource gives 0.
     */
    public long length() throws IOException {
        InputStream in = openInputStream();
        long length = 0;
        try {
            while (in.read() >= 0) length++;
        } finally {
            in.close();
        }
        return length;
    }

    public OutputStream openOutputStream() throws IOException {
        throw new IOException(path + " is read-only");
    }

    public FileProvider getProvider() {
        return ResourceRoot.getInstance();
    }
}
