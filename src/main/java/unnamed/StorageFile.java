/*
 * A file or folder on the phone's storage, through the JSR-75 FileConnection. The connection is
 * opened when first needed and released by close.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public final class StorageFile extends VirtualFile {
    public static final FileProvider PROVIDER = new FileProvider() {
        public Vector listRoots() throws IOException {
            Vector roots = new Vector();
            Enumeration names = FileSystemRegistry.listRoots();
            while (names.hasMoreElements()) {
                roots.addElement(new StorageFile("file:///" + names.nextElement()));
            }
            return roots;
        }

        public VirtualFile open(String path) throws IOException {
            return path.startsWith("file:///") ? new StorageFile(path) : null;
        }
    };

    private FileConnection connection = null;

    public StorageFile(String path) {
        super(path);
    }

    private FileConnection connection() throws IOException {
        if (connection == null) connection = (FileConnection) Connector.open(path);
        return connection;
    }

    public Vector listFiles() throws IOException {
        Vector files = new Vector();
        Enumeration names = connection().list();
        while (names.hasMoreElements()) {
            files.addElement(getChild((String) names.nextElement()));
        }
        return files;
    }

    public boolean exists() throws IOException {
        return connection().exists();
    }

    public boolean isDirectory() throws IOException {
        return connection().isDirectory();
    }

    public boolean isAvailable() throws IOException {
        return connection().isOpen();
    }

    public boolean canRead() throws IOException {
        return connection().exists() && connection().canRead();
    }

    public boolean canWrite() throws IOException {
        return connection().exists() && connection().canWrite();
    }

    public long length() throws IOException {
        return connection().fileSize();
    }

    public InputStream openInputStream() throws IOException {
        return connection().openInputStream();
    }

    /** Creates the file, or empties it, and writes it from the start. */
    public OutputStream openOutputStream() throws IOException {
        if (connection().exists()) {
            connection().truncate(0);
        } else {
            connection().create();
        }
        return connection().openOutputStream();
    }

    public FileProvider getProvider() {
        return PROVIDER;
    }

    public void close() throws IOException {
        super.close();
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }
}
