/*
 * Checks that a word's pronunciation is found in a StarDict sound dictionary and that asking for a
 * sound always ends in an Alert. The test writes a two-entry voice dictionary through Phone and
 * reads entries back through DictionaryManager. It then presses the midlet's sound command through
 * sound(), which returns the Alert's text and puts the search form back, so that each call starts
 * from the same screen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;

import org.junit.Test;

/** Pronunciations from the StarDict sound dictionaries under dict/sound/. */
public class SoundTest {
    /**
     * One midlet is shared by every test, so sound() clears the entry choice before each use.
     */
    static final DictionaryMidlet m = Phone.MIDLET;

    /** A WAV file: 8000 Hz, 16 bit, mono, a few silent samples. */
    static byte[] wav() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] header = {'R', 'I', 'F', 'F', 44, 0, 0, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
                0x40, 0x1f, 0, 0, 0x80, 0x3e, 0, 0, 2, 0, 16, 0, 'd', 'a', 't', 'a', 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the character and number
        // literals each become one byte.
        for (int b : header) out.write(b);
        return out.toByteArray();
    }

    static String sound(String word) throws Exception {
        m.getSearchForm();
        ((ChoiceGroup) Phone.field(m, "entryChoice")).deleteAll();
        m.getTxtWord().setString(word);
        // The command is handled as if pressed on the search form, and its result appears later,
        // so the next line polls until an Alert is current.
        m.commandAction((Command) Phone.field(m, "soundCommand"), m.getSearchForm());
        Phone.waitFor(() -> m.getDisplay().getCurrent() instanceof Alert);
        String told = ((Alert) m.getDisplay().getCurrent()).getString();
        // Waiting until the form is current again keeps a later call from reading this call's
        // Alert.
        m.switchDisplayable(null, m.getSearchForm());
        Phone.waitFor(() -> m.getDisplay().getCurrent() == m.getSearchForm());
        return told;
    }

    @Test
    public void theWordsSoundIsHandedToThePlayerAndAWordWithoutOneIsTold() throws Exception {
        // The second entry holds different bytes, so matching wav() below shows the lookup picked
        // hello.wav and not its neighbour.
        Phone.writeDictionary("dict/sound/stardict-voice-1.0", "voice", new String[] {"hello.wav", "world.wav"},
                new byte[][] {wav(), "not this".getBytes()});
        // Asking for "Hello" still finds "hello.wav", so this lookup does not depend on letter
        // case.
        VirtualFile hello = DictionaryManager.openSource("Hello");
        assertEquals("hello.wav", hello.getName());
        assertArrayEquals(wav(), FilesTest.readAll(hello));
        assertArrayEquals(wav(), FilesTest.readAll(hello.openInputStream()));
        // A word with no entry gives null, and the sound command turns that into the "No sound for
        // house" text checked below.
        assertNull(DictionaryManager.openSource("house"));

        // this machine has no audio device: the player reads the format and fails
        assertTrue(sound("hello").contains("8000.0 Hz, 16 bit, mono"));
        assertEquals("No sound for house", sound("house"));
    }
}
