/*
 * The Select Key screen: it shows the field's key code and takes the next key pressed into the
 * field, then returns to the form that holds the field.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

public final class TextInputState extends Canvas {
    public String text = "";
    public TextField field;
    private AppContext context;
    private Displayable back = null;

    public TextInputState(AppContext context) {
        this.context = context;
        setTitle(context.getLocalizedString("Select Key"));
    }

    protected void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        int line = Font.getDefaultFont().getHeight();
        g.drawString(context.getLocalizedString("pressKey"), 2, 2, Graphics.TOP | Graphics.LEFT);
        if (field != null) {
            g.drawString(field.getLabel() + ": " + text, 2, 2 + line, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Remembers the screen shown before, where the host still reports it as current. */
    protected void showNotify() {
        Displayable shown = context.getDisplay().getCurrent();
        if (shown != this) back = shown;
    }

    protected void keyPressed(int keyCode) {
        text = String.valueOf(keyCode);
        field.setString(text);
        context.getDisplay().setCurrentItem(field);
        // setCurrentItem does nothing on some hosts (MicroEmulator): go back to that screen too
        if (back != null) context.switchDisplayable(null, back);
    }
}
