/*
 * Checks the byte order and search that lookups rest on, using vectors of IndexEntry. Also checks
 * the opening of a StardictDictionary, whose first search writes a block index file under a
 * progress label that later opens do not show. Also covers how NamedValueMap treats keys that
 * differ in case, and a two-result search at a block boundary. Dictionaries are written through
 * Phone, so loading this class starts the shared emulator.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** The index and the search rules that lookups rest on. */
public class SearchTest {

    /**
     * Only the word bytes matter for comparing, so the other IndexEntry arguments are null and
     * zero.
     */
    static Vector entries(String... words) {
        Vector v = new Vector();
        for (String w : words) v.addElement(new IndexEntry(null, w.getBytes(UTF_8), 0, 0));
        return v;
    }

    @Test
    public void wordsCompareInStarDictOrder() {
        // Given in StarDict order, and the loop checks that each neighbouring pair compares below
        // zero.
        Vector sorted = entries("Apple", "apple", "b", "Zebra", "zoo", "\u00e9lan");
        for (int i = 1; i < sorted.size(); i++) {
            assertTrue(ByteMatcher.compare(((Node) sorted.elementAt(i - 1)).toBytes(), ((Node) sorted.elementAt(i)).toBytes()) < 0);
        }
        // case first, then plain bytes: "Apple" < "apple", and "ZEBRA" < "Zebra"
        assertEquals(1, ByteMatcher.find(sorted, "apple".getBytes(UTF_8), false));
        assertEquals(1, ByteMatcher.find(sorted, "apple".getBytes(UTF_8), true));
        assertEquals(3, ByteMatcher.find(sorted, "ZEBRA".getBytes(UTF_8), false));
        // B sorts before b, so with true the result is 1, the last entry not above it, and "a",
        // before every entry, gives -1. With false the result is where the word fits: 3 for ZEBRA,
        // before Zebra, and 6, past the end, for "élan!".
        assertEquals(1, ByteMatcher.find(sorted, "B".getBytes(UTF_8), true));
        assertEquals(-1, ByteMatcher.find(sorted, "a".getBytes(UTF_8), true));
        assertEquals(6, ByteMatcher.find(sorted, "\u00e9lan!".getBytes(UTF_8), false));
    }

    static StardictDictionary open(String dir) throws Exception {
        // Each call opens a separate instance, which must be activated before it is searched.
        StardictDictionary dict = (StardictDictionary) StardictFormat.getInstance().loadDictionary(FileManager.open(dir, true), null);
        dict.activate();
        return dict;
    }

    @Test
    public void theFirstOpenWritesTheBlockIndexWhileTheTrackerShowsItAndLaterOpensReadIt() throws Exception {
        String dir = Phone.writeWords("dict/stardict-blocks-1.0", "blocks", 300);
        StringBuffer shown = new StringBuffer();
        open(dir).setProgressListener(new ProgressTracker() {
            public void showLabel(String key) {
                shown.append("start ").append(key);
            }

            public void restoreLabel() {
                shown.append(" stop");
            }
        });
        // The listener was set on an earlier instance, yet the label is recorded when this one
        // first searches. 301 entries in blocks of 128 make 3 pages: 128, 128 and 45.
        StardictDictionary first = open(dir);
        assertEquals("w127", first.search("w127", 1).get(0).toString());
        assertEquals("start tuningindex stop", shown.toString());
        assertEquals(3, first.getIndex().getPages().size());
        assertTrue(new File(Phone.ROOT, "dict/stardict-blocks-1.0/blocks.idx.idx").length() > 0);

        StardictDictionary later = open(dir);
        assertEquals("Definition of w299", later.getDefinition((IndexEntry) later.search("w299", 1).get(0)));
        // The later instance reads the saved block file, so no second label is recorded.
        assertEquals("start tuningindex stop", shown.toString());
        assertEquals("Book blocks", later.dictName);
    }

    @Test
    public void aDictionaryParamPutAgainInOtherCaseTakesTheNewValue() {
        // A key put again in other case replaces the value and keeps a single entry.
        NamedValueMap params = new NamedValueMap();
        params.put("encoding", "utf-8");
        params.put("Encoding", "iso-8859-1");
        assertEquals("iso-8859-1", params.get("encoding"));
        assertEquals(1, params.size());
    }

    @Test
    public void twoResultsForTheFirstWordOfABlockHoldTheWord() throws Exception {
        // With café and w000 to w126 filling the first block, w127 at index 128 opens the second
        // block. Two results then give the entry before it and the word itself.
        SearchResults two = open(Phone.writeWords("dict/stardict-two-1.0", "two", 200)).search("w127", 2);
        assertEquals("w126 w127", two.get(0) + " " + two.get(1));
    }
}
