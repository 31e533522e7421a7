/*
 * Writes two control configurations under dict/config/control on the phone's storage root and
 * opens the key form through the MIDlet's keys command. It then checks that choosing a
 * configuration fills the form's fields, which readConfig reads back into a KeyMap. It also checks
 * that a key captured through the Select screen lands in its field, and that the save command
 * writes the map into the settings resource, where loadKeyMap finds it again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.KeyBindings.KeyMap;

/** The key form: configurations on a root, Select Key, and Save into the settings. */
public class KeysTest {
    static final DictionaryMidlet m = Phone.MIDLET;

    /**
     * There is no upper bound: the loop ends only when an item with this label is found or
     * form.get fails past the last item.
     */
    static TextField field(KeyConfigForm form, String label) {
        for (int i = 0;; i++) {
            if (label.equals(form.get(i).getLabel())) return (TextField) form.get(i);
        }
    }

    @Test
    public void configurationsFillTheFieldsASelectedKeyLandsInItsFieldAndSaveKeepsTheMap() throws Exception {
        File dir = new File(Phone.ROOT, "dict/config/control");
        dir.mkdirs();
        Files.write(new File(dir, "nokia.properties").toPath(), "upKey=-1\nscrollWidth=7\nbreakWord=0\n".getBytes());
        Files.write(new File(dir, "qwerty.properties").toPath(), "upKey=101\n".getBytes());
        m.commandAction((Command) Phone.field(m, "keysCommand"), m.getSearchForm());
        KeyConfigForm form = (KeyConfigForm) Phone.field(m, "keyForm");
        ChoiceGroup popup = (ChoiceGroup) form.get(0);
        // Compared as sets, so the test does not depend on the order of the four entries.
        assertEquals(new HashSet(Arrays.asList("Current", "Default", "nokia", "qwerty")),
                new HashSet(Arrays.asList(popup.getString(0), popup.getString(1), popup.getString(2), popup.getString(3))));

        // nokia may sit at index 2 or 3, and this picks whichever it is. itemStateChanged is
        // called by hand because a programmatic selection in LCDUI does not notify the form's
        // listener.
        popup.setSelectedIndex(popup.getString(2).equals("nokia") ? 2 : 3, true);
        form.itemStateChanged(popup);
        KeyMap map = form.readConfig(new KeyMap());
        assertEquals(-1, map.upKey);
        assertEquals(7, map.scrollWidth);
        assertEquals(0, map.breakWord);
        // nokia.properties sets no downKey, so 56 is the value the Down key field already held.
        assertEquals(56, map.downKey);

        field(form, "Down key").setString("not a key");
        KeyMap kept = new KeyMap();
        kept.downKey = 12;
        // "not a key" is not a number, so readConfig leaves the 12 already in the map it was
        // given.
        assertEquals(12, form.readConfig(kept).downKey);

        TextField left = field(form, "Left key");
        form.commandAction((Command) Phone.field(form, "selectCommand"), left);
        // Select switches screens off the test thread, so the test waits for the input screen.
        // Pressing key code 35 writes "35" into the Left field, and then the display returns to
        // the form.
        Phone.waitFor(() -> m.getDisplay().getCurrent() instanceof TextInputState);
        ((TextInputState) m.getDisplay().getCurrent()).keyPressed(35);
        assertEquals("35", left.getString());
        Phone.waitFor(() -> m.getDisplay().getCurrent() == form);

        m.commandAction((Command) Phone.field(m, "saveCommand"), form);
        KeyMap saved = KeyBindings.loadKeyMap(new ResourceItem("settings", new String[] {"keys", "dictionary"}));
        // leftKey comes from the captured key, while upKey -1 comes from the chosen nokia
        // configuration, so the save keeps both.
        assertEquals(35, saved.leftKey);
        assertEquals(-1, saved.upKey);
    }
}
