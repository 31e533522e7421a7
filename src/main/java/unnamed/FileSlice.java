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
  
  public FileSlice(VirtualFile paramVirtualFile, String paramString, long paramLong1, long paramLong2)
    throws IOException
  {
    super(paramVirtualFile.getPath() + paramString);
    this.base = paramVirtualFile;
    this.childName = paramString;
    this.offset = paramLong1;
    this.length = paramLong2;
  }
  
  public final void close()
    throws IOException
  {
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
    if (position >= this.length) {
      return -1;
    }
    this.base.seek(this.offset + position);
    int i = this.base.read();
    setPosition(position + 1L);
    return i;
  }
  
  public final int read(byte[] paramArrayOfByte, int paramInt1, int paramInt2) throws IOException
  {
    if (position >= this.length) return -1;
    if (canWrite()) return -1;
    if (this.base == null) return -1;
    if (paramInt1 + paramInt2 > paramArrayOfByte.length) paramInt2 = paramArrayOfByte.length - paramInt1;
    if (paramInt2 > this.length - position) paramInt2 = (int)(this.length - position);
    if (paramInt2 == 0) return 0;
    this.base.seek(this.offset + position);
    int i = this.base.read(paramArrayOfByte, paramInt1, paramInt2);
    if (i >= 0)
      setPosition(position + i);
    return i;
  }
}
