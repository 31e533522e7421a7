package unnamed;

/** What the search thread asks: the entries around a word. */
public interface UiController {
    SearchResults lookup(String word, String dictName);
}
