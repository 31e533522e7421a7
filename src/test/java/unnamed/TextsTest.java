/*
 * Tests the screen texts and the bitmap font. Texts come from the midlet's strings or from a
 * PropertyMap parsed from text. The font test writes a font file into the class path root in this
 * order: a flag, the glyph characters as UTF, one width byte per glyph, and a PNG strip with the
 * glyphs side by side. It then loads the file by resource path and reads single pixel rows back
 * from a mutable image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The screens' texts and the bitmap font. */
public class TextsTest {
    static final DictionaryMidlet m = Phone.MIDLET;

    @Test
    public void textsComeFromTheStringsResourceAndAMissingKeyReadsAsItself() throws Exception {
        assertEquals("New dictionary", m.getLocalizedString("newdict"));
        assertEquals("no such key", m.getLocalizedString("no such key"));
        PropertyMap map = new PropertyMap();
        map.load(new StringReader("# key=comment\r\nkey = a\\tb\\u0041\\nc\r\n=x\nnothing\n"));
        assertEquals("a\tbA\nc", map.get("key"));
        assertEquals(1, map.size());
    }

    @Test
    public void aBitmapFontDrawsOneGlyphClippedToItsCell() throws Exception {
        // glyphs "AB" of widths 3 and 5 in one strip: A red, B blue
        BufferedImage strip = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        // Columns 0 to 2 form glyph A (width 3) and columns 3 to 7 form glyph B (width 5).
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 4; y++) strip.setRGB(x, y, x < 3 ? 0xff0000 : 0x0000ff);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(strip, "png", png);
        // The file goes into the class path root so that the "/test.font" resource path below
        // finds it.
        File file = new File(new File(TextsTest.class.getResource("/").toURI()), "test.font");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBoolean(true);
            out.writeUTF("AB");
            out.write(new byte[] {3, 5});
            out.write(png.toByteArray());
        }
        BitmapFont font = new BitmapFont("/test.font");
        Image image = Image.createImage(30, 10);
        // With left-bottom anchor at (10, 8), B's 5 by 4 cell covers x 10 to 14 and y 4 to 7, so
        // row 6 crosses it.
        font.drawChar(10, 8, image.getGraphics(), Graphics.LEFT | Graphics.BOTTOM, 'B');
        int[] row = new int[30];
        image.getRGB(row, 0, 30, 0, 6, 30, 1);
        // Without clipping, A's red columns would land at x 7 to 9, so white at x 9 and x 15 shows
        // only B's cell was drawn.
        assertEquals(0xffffff, row[9] & 0xffffff);
        for (int x = 10; x < 15; x++) assertEquals(0x0000ff, row[x] & 0xffffff);
        assertEquals(0xffffff, row[15] & 0xffffff);
        // anchored at its top, the glyph hangs below y
        font.drawChar(20, 2, image.getGraphics(), Graphics.LEFT | Graphics.TOP, 'A');
        // With top anchor at y 2, A covers rows 2 to 5 and x 20 to 22, so row 3 must be red there.
        image.getRGB(row, 0, 30, 0, 3, 30, 1);
        for (int x = 20; x < 23; x++) assertEquals(0xff0000, row[x] & 0xffffff);
    }
}
