/*
 * A file or folder served by a FileProvider, read as an InputStream. The position is kept here and
 * the bytes come from openInputStream, which is opened on the first read and opened again when a
 * read goes back before where that stream stands. write appends through one output stream. close
 * releases both and resets the position, so the next read, seek or write opens the file again.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class VirtualFile extends InputStream {
    public String path;
    public long position = 0;
    private InputStream in = null;
    private long inPosition = 0;
    private OutputStream out = null;

    public VirtualFile(String path) {
        this.path = path;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void seek(long target) throws IOException {
        setPosition(target);
    }

    /** Moves forward, but not past the end; returns how far it moved. */
    public long skip(long count) throws IOException {
        long start = position;
        seek(Math.max(0, Math.min(position + count, length())));
        return position - start;
    }

    /** Brings the input stream to the position. */
    public void open() throws IOException {
        if (in != null && inPosition > position) {
            in.close();
            in = null;
        }
        if (in == null) {
            in = openInputStream();
            inPosition = 0;
        }
        while (inPosition < position) {
            long skipped = in.skip(position - inPosition);
            if (skipped <= 0) break;
            inPosition += skipped;
        }
    }

    public int read() throws IOException {
        open();
        int value = in.read();
        if (value >= 0) {
            inPosition++;
            position++;
        }
        return value;
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        open();
        int count = in.read(buffer, offset, length);
        if (count > 0) {
            inPosition += count;
            position += count;
        }
        return count;
    }

    /** Reads until the buffer is full or the file ends; returns how many bytes it read. */
    public int readFully(byte[] buffer) throws IOException {
        int read = 0, count;
        while (read < buffer.length && (count = read(buffer, read, buffer.length - read)) > 0) {
            read += count;
        }
        return read;
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (out == null) out = openOutputStream();
        out.write(buffer, offset, length);
    }

    public void close() throws IOException {
        if (in != null) {
            in.close();
            in = null;
        }
        if (out != null) {
            out.close();
            out = null;
        }
        position = 0;
    }

    public String getPath() throws IOException {
        return path;
    }

    /** The last part of the path, without the slash that ends a folder's path. */
    public String getName() throws IOException {
        String p = getPath();
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public VirtualFile getParent() throws IOException {
        String p = getPath();
        return FileManager.open(p.substring(0, p.lastIndexOf('/', p.length() - 2) + 1), true);
    }

    public VirtualFile getChild(String name) throws IOException {
        return FileManager.open(getPath() + name, true);
    }

    public boolean isMissing() throws IOException {
        return !exists();
    }

    /** True unless the class keeps its files read-only. */
    public boolean canWrite() throws IOException {
        return true;
    }

    public abstract Vector listFiles() throws IOException;

    public abstract boolean exists() throws IOException;

    public abstract boolean isDirectory() throws IOException;

    public abstract boolean isAvailable() throws IOException;

    public abstract boolean canRead() throws IOException;

    public abstract long length() throws IOException;

    public abstract InputStream openInputStream() throws IOException;

    public abstract OutputStream openOutputStream() throws IOException;

    public abstract FileProvider getProvider();
}
