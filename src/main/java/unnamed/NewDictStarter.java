/*
 * Switches the owner to the dictionary-details screen after a 100 ms pause. It then starts a
 * second thread that waits another 100 ms, resets that screen for creating a new dictionary and
 * moves on to the file browser. The reset clears the current dictionary, sets the "newdict" title,
 * an empty name, path "/" and the default encoding. It also sets creation mode and points browsing
 * at the root directory.
 */
package unnamed;

public final class NewDictStarter
  implements Runnable
{
  private final DictionaryMidlet owner;
  
  public NewDictStarter(DictionaryMidlet owner)
  {
    this.owner = owner;
  }
  public final void run() {
    try { Thread.sleep(100L);
    } catch (InterruptedException e) {
      // An interruption is only printed, and the switch still happens.
      e.printStackTrace(); }
    NewDictStarter.getOwner(this).switchDisplayable(null, NewDictStarter.getOwner(this).getDictDetails());
    new Thread(new Runnable() {
      public final void run() {
        try { Thread.sleep(100L);
        } catch (InterruptedException e) {
          e.printStackTrace(); }
        // This runs on its own thread after the details screen is shown, so the form is filled in
        // only after it is displayed.
        DictionaryMidlet.setDictionary(NewDictStarter.getOwner(NewDictStarter.this), null);
        NewDictStarter.getOwner(NewDictStarter.this).getDictDetails().setTitle(NewDictStarter.getOwner(NewDictStarter.this).getLocalizedString("newdict"));
        NewDictStarter.getOwner(NewDictStarter.this).getTxtDictName().setString("");
        NewDictStarter.getOwner(NewDictStarter.this).getDictPath().setString("/");
        NewDictStarter.getOwner(NewDictStarter.this).getDictEncoding().setString(DictionaryApp.getDefaultEncoding());
        DictionaryMidlet.setCreatingDictionary(NewDictStarter.getOwner(NewDictStarter.this), true);
        DictionaryMidlet.setBrowseDirectory(NewDictStarter.getOwner(NewDictStarter.this), DictionaryMidlet.getRootDirectory(NewDictStarter.getOwner(NewDictStarter.this)));
        NewDictStarter.getOwner(NewDictStarter.this).switchDisplayable(null, NewDictStarter.getOwner(NewDictStarter.this).getFileBrowser());
      }
    })
      .start();
  }
  
  /**
   * Static accessor used by both run methods, including the anonymous inner thread, to reach the
   * owner.
   */
  public static DictionaryMidlet getOwner(NewDictStarter starter) {
    return starter.owner;
  }
}
