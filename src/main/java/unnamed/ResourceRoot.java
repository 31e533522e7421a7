package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ResourceRoot
  implements FileRootSource
{
  private static FileRootSource instance = null;
  
  public static FileRootSource getInstance()
  {
    if (instance == null) instance = new ResourceRoot();
    return instance;
  }
  
  private ResourceRoot() {}
  
  public final Vector listRoots() throws IOException { return ResourceFile.listResourceRoots(); }
  
  public final FileConnection openFile(String paramString) throws IOException
  {
    if (paramString.startsWith("res://")) return new ResourceFile(paramString);
    return null;
  }
}
