/*
 * Prepares the owner's search screen. It shows the loading form, installs the application's
 * current dictionary, builds the search form and applies the search and display modes from
 * settings. It then opens the dictionary on the owner's source, focuses the word field and
 * attaches a progress listener. The listener keeps a counter, and it swaps the status item's label
 * with a localized string and later restores it.
 */
package unnamed;

public final class SearchStarter
  implements Runnable
{
  private final DictionaryMidlet owner;
  
  public SearchStarter(DictionaryMidlet owner)
  {
    this.owner = owner;
  }
  
  public final void run()
  {
    SearchStarter.getOwner(this).switchDisplayable(null, SearchStarter.getOwner(this).getLoadingForm());
    
    DictionaryMidlet.setDictionary(SearchStarter.getOwner(this), DictionaryApp.getCurrentDictionary());
    // Called only for its effect, and the returned form is discarded.
    SearchStarter.getOwner(this).getSearchForm();
    DictionaryMidlet.getDictionary(SearchStarter.getOwner(this)).searchMode = DictionaryMidlet.getSettings(SearchStarter.getOwner(this)).getSearchMode();
    // Passing false is the only open argument choice made here, and the dictionary's source comes
    // from the owner's dictionarySource field.
    DictionaryMidlet.getDictionary(SearchStarter.getOwner(this)).open(SearchStarter.getOwner(this).dictionarySource, false);
    SearchStarter.getOwner(this).displayMode = DictionaryMidlet.getSettings(SearchStarter.getOwner(this)).getDisplayMode();
    
    SearchStarter.getOwner(this).getDisplay().setCurrentItem(SearchStarter.getOwner(this).getTxtWord());
    DictionaryMidlet.getDictionary(SearchStarter.getOwner(this)).setProgressListener(new ProgressTracker()
    {
      public int count = 0;
      // The initial value is the localized "searching" string, so calling restoreLabel before any
      // showLabel sets the status label to that string.
      public String savedLabel = SearchStarter.getOwner(SearchStarter.this).getLocalizedString("searching");
      
      public final void increment()
      {
        this.count += 1;
      }
      
      public final void reset()
      {
        this.count = 0;
      }
      
      public final void showLabel(String key) {
        // Only one label is saved, so a second showLabel before restoreLabel overwrites it.
        // Restoring then returns to the label shown by the first call, not the one before it.
        this.savedLabel = DictionaryMidlet.getStatusItem(SearchStarter.getOwner(SearchStarter.this)).getLabel();
        DictionaryMidlet.getStatusItem(SearchStarter.getOwner(SearchStarter.this)).setLabel(SearchStarter.getOwner(SearchStarter.this).getLocalizedString(key));
      }
      
      public final void restoreLabel() {
        DictionaryMidlet.getStatusItem(SearchStarter.getOwner(SearchStarter.this)).setLabel(this.savedLabel);
      }
    });
  }
  
  public static DictionaryMidlet getOwner(SearchStarter starter) {
    return starter.owner;
  }
}
