package unnamed;

import java.util.Vector;

public abstract class PageSearcher
{
  public static Vector pageCache = new Vector();
  private int cursor = 0;
  
  public static void trimCache(int paramInt)
  {
    while (pageCache.size() > paramInt)
    {
      ((IndexBlock)pageCache.elementAt(0)).release();
      pageCache.removeElementAt(0);
    }
  }
  
  private static synchronized void addToCache(IndexBlock paramIndexBlock, int paramInt)
  {
    if (pageCache.contains(paramIndexBlock)) { return;
    }
    if (Runtime.getRuntime().freeMemory() / 1024L < 64L) {
      trimCache(paramInt);
    }
    pageCache.addElement(paramIndexBlock);
  }
  
  public PageSearcher(MidletHost paramMidletHost) {}
  
  public final SearchResults search(byte[] paramArrayOfByte, int paramInt)
  {
    SearchResults localSearchResults;
    synchronized (this)
    {
      localSearchResults = new SearchResults();
      this.cursor = ByteMatcher.find(getPages(), paramArrayOfByte, true);
      if ((this.cursor < 0) && (getPages().size() > 0))
        this.cursor = 0;
      if (this.cursor >= 0)
      {
        IndexBlock localIndexBlock = loadPage(this.cursor, paramInt);
        Vector localVector = localIndexBlock.getEntries();
        int n = ByteMatcher.find(localVector, paramArrayOfByte, false);
        if ((n < 0) && (localVector.size() > 0))
        {
          n = 0;
        }
        if (n >= 0)
        {
          // Collect up to paramInt entries centred on the match, spilling into the neighbouring pages
          int k = paramInt;
          int i = n - k / 2;
          int m = 0;
          if (i < 0)
          {
            if (this.cursor > 0)
            {
              Vector localVector1 = loadPage(this.cursor - 1, paramInt).getEntries();
              int j = localVector1.size() + i;
              if (j < 0) j = 0;
              for (int i2 = j; i2 < localVector1.size(); i2++)
              {
                localSearchResults.add((AbstractNode)localVector1.elementAt(i2));
                m++;
              }
            }
            i = 0;
          }
          k -= m;
          int j = i + k;
          if (j >= localVector.size())
          {
            j = localVector.size() - 1;
          }
          for (int i1 = i; (i1 <= j) && (localSearchResults.size() < paramInt); i1++) {
            localSearchResults.add((AbstractNode)localVector.elementAt(i1));
          }
          if ((i + k >= localVector.size()) && (localSearchResults.size() < paramInt) && (this.cursor < getPages().size() - 1))
          {
            Vector localVector1 = loadPage(this.cursor + 1, paramInt).getEntries();
            int i1 = i + k - localVector.size();
            if (i1 > localVector1.size() - 1) i1 = localVector1.size() - 1;
            for (int i3 = 0; i3 < i1; i3++) {
              localSearchResults.add((AbstractNode)localVector1.elementAt(i3));
            }
          }
        }
      }
    }
    return localSearchResults;
  }
  
  public abstract IndexBlock getPage(int paramInt);
  
  public abstract Vector getPages();
  
  private IndexBlock loadPage(int paramInt1, int paramInt2)
  {
    IndexBlock localIndexBlock = getPage(paramInt1);
    addToCache(localIndexBlock, paramInt2);
    return localIndexBlock;
  }
}
