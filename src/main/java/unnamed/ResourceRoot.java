package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ResourceRoot
  implements FileProvider
{
  private static FileProvider instance = null;
  
  public static FileProvider getInstance()
  {
    if (instance == null) instance = new ResourceRoot();
    return instance;
  }
  
  private ResourceRoot() {}
  
  public final Vector listRoots() throws IOException { return ResourceFile.listResourceRoots(); }
  
  public final VirtualFile open(String path) throws IOException
  {
    if (path.startsWith("res://")) return new ResourceFile(path);
    return null;
  }
}
