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
  
  public final VirtualFile open(String paramString) throws IOException
  {
    if (paramString.startsWith("res://")) return new ResourceFile(paramString);
    return null;
  }
}
