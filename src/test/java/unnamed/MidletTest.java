/*
 * Drives the single shared MIDlet through its screens, as a user would, with the tests run in name
 * order. Each test starts from what the one before left. a_ creates and opens the dictionary
 * "Mine", b_ points the details at a folder without one, and c_ through f_ look words up in
 * "Mine". Commands come from the MIDlet's private Command fields, read by reflection and passed to
 * commandAction as the display would. Work done off the test thread is awaited by polling with
 * Phone.waitFor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The MIDlet as a user drives it: new dictionary, open, look up, definition. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidletTest {
    static final DictionaryMidlet m = Phone.MIDLET;

    static void command(String name, Displayable d) throws Exception {
        m.commandAction((Command) Phone.field(m, name), d);
    }

    static Displayable current() {
        return m.getDisplay().getCurrent();
    }

    /**
     * Selects the row whose text equals entry (the last one, if several match) and then issues c
     * against the browser as if it were pressed. If no row matches, the assertion fails on
     * whatever row was selected.
     */
    static void browse(String entry, Command c) {
        List browser = m.getFileBrowser();
        for (int i = 0; i < browser.size(); i++) {
            if (browser.getString(i).equals(entry)) browser.setSelectedIndex(i, true);
        }
        assertEquals(entry, browser.getString(browser.getSelectedIndex()));
        m.commandAction(c, browser);
    }

    @Test
    public void a_startsInTheNewDictionaryFlowAndKeepsTheChosenDictionary() throws Exception {
        // With no dictionary in the settings, the file browser comes first, and the details form
        // holds its defaults.
        assertEquals(m.getFileBrowser(), Phone.FIRST_SCREEN);
        assertEquals("New dictionary", m.getDictDetails().getTitle());
        assertEquals("", m.getTxtDictName().getString());
        assertEquals("/", m.getDictPath().getString());
        assertEquals("utf-8", m.getDictEncoding().getString());

        // Writes café followed by w000 through w299, 301 entries in all.
        String dir = Phone.writeWords("dict/stardict-words-1.0", "words", 300);
        browse("file:///SDCard/", List.SELECT_COMMAND);
        browse("dict/", List.SELECT_COMMAND);
        // Back goes up one level, from dict/ to the root.
        command("backCommand", m.getFileBrowser());
        assertEquals("file:///SDCard/", m.getFileBrowser().getTitle());
        browse("dict/", List.SELECT_COMMAND);
        browse("stardict-words-1.0/", (Command) Phone.field(m, "chooseCommand"));
        assertEquals(dir, m.getDictPath().getString());

        m.getTxtDictName().setString("Mine");
        command("okCommand", m.getDictDetails());
        // The dictionary opens off the test thread. After that, the chosen path and the name
        // "Mine" must be found in the settings resource.
        Phone.waitFor(() -> DictionaryMidlet.getDictionary(m) != null && DictionaryMidlet.getDictionary(m).opened
                && current() == m.getSearchForm());
        PropertySet saved = new ResourceItem("settings", new String[] {"keys", "dictionary"}).getSections().getItem(1);
        assertEquals(dir, saved.get("path"));
        assertEquals("Mine", saved.get("name"));
    }

    @Test
    public void b_aPathWithoutDictionaryIsToldInAnAlert() throws Exception {
        m.getDictPath().setString("file:///SDCard/dict/");
        command("okCommand", m.getDictDetails());
        Phone.waitFor(() -> current() instanceof Alert);
        // The dictionary opened by a_ stays in use, which is why later tests still see the status
        // label "Mine".
        assertTrue(((Alert) current()).getString().startsWith("No StarDict dictionary at"));
    }

    /**
     * Clears the list first, so that an earlier result cannot satisfy the wait. itemStateChanged
     * is called by hand because setString does not notify the MIDlet. The wait also requires the
     * status label to be back to the dictionary name, so the search has finished.
     */
    static String[] lookUp(String word) throws Exception {
        ChoiceGroup entries = (ChoiceGroup) Phone.field(m, "entryChoice");
        entries.deleteAll();
        m.getTxtWord().setString(word);
        m.itemStateChanged(m.getTxtWord());
        Phone.waitFor(() -> entries.size() > 0 && "Mine".equals(DictionaryMidlet.getStatusItem(m).getLabel()));
        String[] listed = new String[entries.size()];
        for (int i = 0; i < listed.length; i++) listed[i] = entries.getString(i);
        return listed;
    }

    @Test
    public void c_typingListsTheEntriesAroundTheWordAcrossBlocks() throws Exception {
        // w127 is the first word of the second block of 128 entries (after café and w000..w126)
        assertEquals("w122 w123 w124 w125 w126 w127 w128 w129 w130 w131", String.join(" ", lookUp("w127")));
        // The list holds five entries before the match: for w127 it runs w122 to w126, then w127
        // to w131, and the match at index 5 is selected.
        ChoiceGroup entries = (ChoiceGroup) Phone.field(m, "entryChoice");
        assertEquals("w127", entries.getString(entries.getSelectedIndex()));
        // The first lookup also leaves a block index file, words.idx.idx, beside the dictionary.
        assertTrue(new java.io.File(Phone.ROOT, "dict/stardict-words-1.0/words.idx.idx").length() > 0);
        // between two entries, and after the last one
        assertEquals("w125", lookUp("w125a")[4]);
        assertEquals("w299", lookUp("zz")[4]);
    }

    @Test
    public void d_theChosenEntryShowsItsDefinitionInTheDictionaryEncoding() throws Exception {
        // No entry is "cafe". "cafe" sorts just before "café", the first entry, so café is the
        // entry selected, and its UTF-8 definition must keep its accents.
        lookUp("cafe");
        command("definitionCommand", m.getSearchForm());
        Phone.waitFor(() -> current() instanceof Form && current() != m.getSearchForm());
        Form definition = (Form) current();
        assertEquals("café", definition.getTitle());
        assertEquals("crème brûlée", ((StringItem) definition.get(0)).getText());
        command("backCommand", definition);
        Phone.waitFor(() -> current() == m.getSearchForm());
    }

    @Test
    public void e_aFailedLookupIsShownAndTheNextOneWorks() throws Exception {
        // A SearchThread whose lookup throws an Error shows the error's message in an alert. The
        // MIDlet's own search thread still works afterwards: w001 has only café and w000 before
        // it, so it lands at index 2.
        new SearchThread((word, dictName) -> { throw new OutOfMemoryError("lookup failed"); }, m).search("w001");
        Phone.waitFor(() -> current() instanceof Alert);
        assertTrue(((Alert) current()).getString().contains("lookup failed"));
        assertEquals("w001", lookUp("w001")[2]);
    }

    @Test
    public void f_aQueryQueuedWhileNoSearchRunsIsSearched() throws Exception {
        // queueQuery is called directly, with no typed word and no itemStateChanged, so the list
        // is filled by the queued query alone.
        ChoiceGroup entries = (ChoiceGroup) Phone.field(m, "entryChoice");
        entries.deleteAll();
        ((SearchThread) Phone.field(m, "searchThread")).queueQuery("w200");
        Phone.waitFor(() -> entries.size() > 0 && "Mine".equals(DictionaryMidlet.getStatusItem(m).getLabel()));
        assertEquals("w200", entries.getString(entries.getSelectedIndex()));
    }
}
