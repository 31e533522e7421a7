package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts DictionaryMidlet once, headless in MicroEmulator, on a storage root (file:///SDCard/) of
 * its own, and writes StarDict dictionaries there.
 */
final class Phone {
    static final File ROOT;
    static final DictionaryMidlet MIDLET;
    /** What the MIDlet shows first, with no dictionary kept in its settings. */
    static final Displayable FIRST_SCREEN;

    static {
        try {
            File home = Files.createTempDirectory("phone").toFile();
            ROOT = new File(home, ".microemulator/filesystem/SDCard");
            ROOT.mkdirs();
            System.setProperty("user.home", home.getPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--impl", "org.microemu.cldc.file.FileSystem", "unnamed.DictionaryMidlet"});
        MIDLET = (DictionaryMidlet) MIDletBridge.getCurrentMIDlet();
        try {
            // The MIDlet comes up on another thread, so the initializer polls for up to about ten
            // seconds until a List is shown.
            waitFor(() -> MIDLET.getDisplay().getCurrent() instanceof List);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        FIRST_SCREEN = MIDLET.getDisplay().getCurrent();
    }

    /** Writes words (in StarDict order) with their data as dictionary BASE in FOLDER; returns its URL. */
    static String writeDictionary(String folder, String base, String[] words, byte[][] data) throws IOException {
        File dir = new File(ROOT, folder);
        dir.mkdirs();
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        ByteArrayOutputStream dict = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(idx);
        // Each .idx record holds the UTF-8 word, a zero byte, and two big-endian ints: the offset
        // into .dict and the length. For example, "café" takes 5+1+4+4 = 14 bytes, with offset 0
        // and length 15 for "crème brûlée". The offset is the .dict size before the write, so
        // definitions lie end to end in word order.
        for (int i = 0; i < words.length; i++) {
            out.write(words[i].getBytes(UTF_8));
            out.write(0);
            out.writeInt(dict.size());
            out.writeInt(data[i].length);
            dict.write(data[i]);
        }
        Files.write(new File(dir, base + ".idx").toPath(), idx.toByteArray());
        Files.write(new File(dir, base + ".dict").toPath(), dict.toByteArray());
        // wordcount matches the records written. The name given in bookname is the one read back
        // as dictName. sametypesequence=m stores each definition as plain text with no type byte.
        Files.write(new File(dir, base + ".ifo").toPath(), ("StarDict's dict ifo file\nversion=2.4.2\nwordcount="
                + words.length + "\nbookname=Book " + base + "\nsametypesequence=m\n").getBytes(UTF_8));
        return "file:///SDCard/" + folder + "/";
    }

    /** Words w000, w001, ... each defined as "Definition of WORD", after "café", defined in French. */
    static String writeWords(String folder, String base, int count) throws IOException {
        // One slot more than count, because café takes index 0.
        String[] words = new String[count + 1];
        byte[][] data = new byte[count + 1][];
        words[0] = "café";
        data[0] = "crème brûlée".getBytes(UTF_8);
        for (int i = 1; i <= count; i++) {
            // Zero-pads to three digits: i=1 gives "1000", then "000", so w000; i=300 gives w299.
            // This holds while count is at most 1000.
            words[i] = "w" + (1000 + i - 1 + "").substring(1);
            data[i] = ("Definition of " + words[i]).getBytes(UTF_8);
        }
        return writeDictionary(folder, base, words, data);
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so inherited fields are not
     * found.
     */
    static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Polls up to 200 times, 50 ms apart (about ten seconds), then checks once more and fails with
     * an AssertionError.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
