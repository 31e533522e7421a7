/*
 * Presents a fixed window of another VirtualFile as a read-only, non-directory file, named by
 * appending a child name to the base file's path. The base is shared and gets repositioned on each
 * read: a read seeks the base to offset plus this slice's position, then advances the slice's
 * position by what was read. Closing a slice closes its base.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class FileSlice extends VirtualFile
{
  public VirtualFile base;
  private long offset;
  private long length;
  private String childName;
  
  public FileSlice(VirtualFile base, String childName, long offset, long length)
    throws IOException
  {
    super(base.getPath() + childName);
    this.base = base;
    this.childName = childName;
    this.offset = offset;
    this.length = length;
  }
  
  public final void close()
    throws IOException
  {
    // This closes the shared base, so any other slice over the same base loses its source too.
    this.base.close();
  }
  
  public final Vector listFiles()
    throws IOException
  {
    return null;
  }
  
  public final boolean isAvailable()
    throws IOException
  {
    return true;
  }
  
  public final boolean isDirectory()
    throws IOException
  {
    return false;
  }
  
  public final boolean canRead()
    throws IOException
  {
    return true;
  }
  
  public final long length()
  {
    return this.length;
  }
  
  public final String getPath()
    throws IOException
  {
    return this.base.getPath() + this.childName;
  }
  
  public final FileProvider getProvider()
  {
    return this.base.getProvider();
  }
  
  public final InputStream openInputStream() throws IOException
  {
    // The new slice shares the base and window but has its own position field, so its reads move
    // independently of this instance.
    return new FileSlice(this.base, this.childName, this.offset, this.length);
  }
  
  public final String getName() throws IOException
  {
    return this.childName;
  }
  
  public final OutputStream openOutputStream() throws IOException
  {
    return null;
  }
  
  public final boolean canWrite() throws IOException
  {
    return false;
  }
  
  public final boolean exists() throws IOException
  {
    return true;
  }
  
  public final int read() throws IOException
  {
    // For example, with length 10, a read at position 10 returns -1 without touching the base.
    if (position >= this.length) {
      return -1;
    }
    // The base may have been moved by another slice, so it is re-seeked before every byte.
    this.base.seek(this.offset + position);
    int i = this.base.read();
    setPosition(position + 1L);
    return i;
  }
  
  public final int read(byte[] buffer, int off, int len) throws IOException
  {
    if (position >= this.length) return -1;
    if (canWrite()) return -1;
    if (this.base == null) return -1;
    if (off + len > buffer.length) len = buffer.length - off;
    // The request is clamped to the bytes left in the window: for length 100, position 95 and len
    // 20, only 5 bytes are requested.
    if (len > this.length - position) len = (int)(this.length - position);
    if (len == 0) return 0;
    this.base.seek(this.offset + position);
    int count = this.base.read(buffer, off, len);
    // Position advances only by the count actually returned, and a negative count leaves it
    // unchanged.
    if (count >= 0)
      setPosition(position + count);
    return count;
  }
}
