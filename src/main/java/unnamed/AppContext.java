package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/** What the screens and the search thread ask of the MIDlet. */
public interface AppContext {
    Display getDisplay();

    String getLocalizedString(String key);

    void switchDisplayable(Alert alert, Displayable next);

    /** Milliseconds to wait after the latest keystroke before searching. */
    int getDelay();

    void onStartSearch(String word);

    void onSearchResult(String word, SearchResults results);

    void onSearchError(Throwable e);

    String getSearchDictName();
}
