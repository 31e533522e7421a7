/*
 * Draws single characters from a strip image with glyphs side by side. load reads a resource
 * holding a flag, the string of glyph characters, one width byte per glyph and then the image
 * bytes, and derives each glyph's offset in the strip from the widths. drawChar clips to one
 * glyph's cell and draws the whole strip shifted so that glyph lands inside the clip. It then
 * restores the caller's clip.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

    private String resourcePath;
    private Image image;
    private byte[] charWidths;
    private short[] charOffsets;
    public String glyphChars;
    private int imageHeight;
    private char firstChar;
    private char lastChar;

    public BitmapFont(String resourceName) {
        this.resourcePath = resourceName;
        load();
    }

    /**
     * ch must be one of glyphChars; otherwise idx is -1 and the width lookup throws. HCENTER moves
     * x left by half the glyph width and RIGHT by the full width, so a glyph of width 7 centred at
     * x 20 is drawn from 17.
     */
    public final void drawChar(int x, int y, Graphics g, int anchor, int ch) {
        int px = g.getClipX();
        int py = g.getClipY();
        int pw = g.getClipWidth();
        int ph = g.getClipHeight();
        int x0 = x, w;
        int idx = glyphChars.indexOf(ch);
        boolean right = (anchor & Graphics.RIGHT) == Graphics.RIGHT;
        boolean center = (anchor & Graphics.HCENTER) == Graphics.HCENTER;

        if (center) {
            x = x0 - charWidths[idx] / 2;
        } else if (right) {
            x = x0 - charWidths[idx];
        }

        w = charWidths[idx];
		g.clipRect(x, (anchor & Graphics.BOTTOM) == Graphics.BOTTOM ? y - imageHeight : y, w, imageHeight);
        // shift the strip image so the glyph lands in the clip
        x -= charOffsets[idx];

        g.drawImage(image, x, y, Graphics.LEFT | ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM ? Graphics.BOTTOM : Graphics.TOP));
        g.setClip(px, py, pw, ph);
    }

    /**
     * A non-null image marks the font as loaded, so repeat calls do nothing. Returns false when
     * the resource is missing or cannot be read, and image then stays null.
     */
    private boolean load() {
		if (image == null) {
            InputStream s = null;
            try {
                s = getClass().getResourceAsStream(resourcePath);
                if (s == null) {
                	return false;
                }
                DataInputStream ds = new DataInputStream(s);
                // The leading flag is read only to skip past it.
                ds.readBoolean();

                String glyphChars = ds.readUTF();
                this.glyphChars = glyphChars;
                firstChar = glyphChars.charAt(0);
                lastChar = glyphChars.charAt(glyphChars.length() - 1);
                int glyphCount = glyphChars.length();

                charWidths = new byte[glyphCount];
                charOffsets = new short[glyphCount];
                short offset = 0;
                byte width;
                for (int i = 0; i < glyphCount; i++) {
                    width = ds.readByte();
                    charWidths[i] = width;
                    charOffsets[i] = offset;
                    // Offsets are running sums of the widths: widths 5, 7 and 4 give offsets 0, 5
                    // and 12.
                    offset += width;
                }

                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buffer = new byte[3 * 1024];
                int read;
                // Every byte after the width table is taken as the image data.
                while ((read = s.read(buffer, 0, buffer.length)) != -1) {
                    bo.write(buffer, 0, read);
                }
                byte[] data = bo.toByteArray();
                image = Image.createImage(data, 0, data.length);
                imageHeight = image.getHeight();
                resourcePath = null;
            } catch (IOException e) {
                System.out.println("Unable to load bitmap-font [" + resourcePath + "]" + e);
                return false;
            } finally {
                try {
                    if (s != null) {
                        s.close();
                    }
                } catch (IOException ignored) {
                }
            }
            return true;
        } else {
            return true;
		}
    }

    public final int getCharIndex(char ch) {
        // The first and last glyph characters serve as cheap bounds. A character inside them can
        // still get -1 from indexOf when the font lacks it.
        if (ch < firstChar || ch > lastChar) {
            return -1;
        }
        return glyphChars.indexOf(ch);
    }

    public final int getCharWidth(int idx) {
        return charWidths[idx];
    }

}
