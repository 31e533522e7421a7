/*
 * Finds up to count index entries around a byte key, over pages supplied by a subclass through
 * getPages and getPage. search first picks a page with ByteMatcher over the page list, then picks
 * an entry within that page. It gathers a window centred on that entry and borrows from the
 * previous or next page when the window runs past either edge. Every page loaded goes into a
 * static cache shared by all searchers. When free memory falls below 64 KB, the oldest pages are
 * released until at most maxPages remain.
 */
package unnamed;

import java.util.Vector;

public abstract class PageSearcher
{
  public static Vector pageCache = new Vector();
  private int cursor = 0;
  
  public static void trimCache(int maxPages)
  {
    // Index 0 holds the earliest-added page, so the oldest pages are released and dropped first.
    while (pageCache.size() > maxPages)
    {
      ((IndexBlock)pageCache.elementAt(0)).release();
      pageCache.removeElementAt(0);
    }
  }
  
  private static synchronized void addToCache(IndexBlock page, int maxPages)
  {
    // Duplicates are skipped, so a page reloaded by a later search keeps its original age in the
    // cache.
    if (pageCache.contains(page)) { return;
    }
    if (Runtime.getRuntime().freeMemory() / 1024L < 64L) {
      trimCache(maxPages);
    }
    pageCache.addElement(page);
  }
  
  public PageSearcher(MidletHost dictionary) {}
  
  public final SearchResults search(byte[] key, int count)
  {
    SearchResults results;
    synchronized (this)
    {
      results = new SearchResults();
      this.cursor = ByteMatcher.find(getPages(), key, true);
      // If find gives a negative result and pages exist, the search falls back to the first page.
      if ((this.cursor < 0) && (getPages().size() > 0))
        this.cursor = 0;
      if (this.cursor >= 0)
      {
        IndexBlock page = loadPage(this.cursor, count);
        Vector entries = page.getEntries();
        int match = ByteMatcher.find(entries, key, false);
        if ((match < 0) && (entries.size() > 0))
        {
          match = 0;
        }
        if (match >= 0)
        {
          // Collect up to count entries centred on the match, spilling into the neighbouring pages
          int k = count;
          // Example: for count 10 and match 2, i is -3. The previous page supplies its last 3
          // entries, i becomes 0 and k becomes 7, so entries 0 to 6 complete the 10 results.
          int i = match - k / 2;
          int taken = 0;
          if (i < 0)
          {
            if (this.cursor > 0)
            {
              Vector neighbour = loadPage(this.cursor - 1, count).getEntries();
              int j = neighbour.size() + i;
              if (j < 0) j = 0;
              for (int i2 = j; i2 < neighbour.size(); i2++)
              {
                results.add((AbstractNode)neighbour.elementAt(i2));
                taken++;
              }
            }
            i = 0;
          }
          k -= taken;
          int j = i + k;
          if (j >= entries.size())
          {
            // The end index is capped at the page's last entry, and the loop also stops once count
            // results are held.
            j = entries.size() - 1;
          }
          for (int i1 = i; (i1 <= j) && (results.size() < count); i1++) {
            results.add((AbstractNode)entries.elementAt(i1));
          }
          if ((i + k >= entries.size()) && (results.size() < count) && (this.cursor < getPages().size() - 1))
          {
            Vector neighbour = loadPage(this.cursor + 1, count).getEntries();
            // Example: with 20 entries, match 18 and count 10, i is 13 and k is 10. That takes
            // entries 13 to 19, and i1 = 13 + 10 - 20 = 3 more entries are taken from the next
            // page.
            int i1 = i + k - entries.size();
            if (i1 > neighbour.size() - 1) i1 = neighbour.size() - 1;
            for (int i3 = 0; i3 < i1; i3++) {
              results.add((AbstractNode)neighbour.elementAt(i3));
            }
          }
        }
      }
    }
    return results;
  }
  
  public abstract IndexBlock getPage(int index);
  
  public abstract Vector getPages();
  
  /**
   * search passes its count as maxPages, so a trim keeps at most count pages in the shared cache.
   */
  private IndexBlock loadPage(int index, int maxPages)
  {
    IndexBlock page = getPage(index);
    addToCache(page, maxPages);
    return page;
  }
}
