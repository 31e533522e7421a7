package unnamed;

public final class NewDictStarter
  implements Runnable
{
  private final DictionaryMidlet owner;
  
  public NewDictStarter(DictionaryMidlet paramOwner)
  {
    this.owner = paramOwner;
  }
  public final void run() {
    try { Thread.sleep(100L);
    } catch (InterruptedException localInterruptedException) {
      localInterruptedException.printStackTrace(); }
    NewDictStarter.getOwner(this).switchDisplayable(null, NewDictStarter.getOwner(this).getDictDetails());
    new Thread(new Runnable() {
      public final void run() {
        try { Thread.sleep(100L);
        } catch (InterruptedException localInterruptedException) {
          localInterruptedException.printStackTrace(); }
        DictionaryMidlet.setDictionary(NewDictStarter.getOwner(NewDictStarter.this), (Dictionary)null);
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
  
  public static DictionaryMidlet getOwner(NewDictStarter paramNewDictStarter) {
    return paramNewDictStarter.owner;
  }
}
