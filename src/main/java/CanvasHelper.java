import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * What the canvases share: the font, the painting of a title and lines, the keys that walk
 * through the open windows, and the prompt for a line of text.
 */
public final class CanvasHelper {

    private static Font font;

    Main midlet;

    public void init() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public void setMidlet(Main midlet) {
        this.midlet = midlet;
    }

    public void dispose() {
        this.midlet = null;
    }

    public static void release() {
        font = null;
    }

    /**
     * Paints the title and as many lines as fit: the last ones, or, when one is selected, those
     * that keep it in view.
     */
    public static void paint(Graphics g, Canvas c, String title, Vector lines, int selected) {
        int w = c.getWidth();
        int h = font.getHeight();
        int visible = c.getHeight() / h - 1;
        int start = Math.max(0, selected < 0 ? lines.size() - visible : selected - visible + 1);

        g.setFont(font);
        g.setColor(Main.backgroundColor.rgb);
        g.fillRect(0, 0, w, c.getHeight());
        g.setColor(Main.textColor.rgb);
        g.drawString(title, 2, 0, Graphics.TOP | Graphics.LEFT);

        for (int i = start; i < lines.size(); i++) {
            int y = (i - start + 1) * h;

            if (i == selected) {
                g.setColor(Main.selectionColor.rgb);
                g.fillRect(0, y, w, h);
            }

            g.setColor(Main.textColor.rgb);
            g.drawString(lines.elementAt(i).toString(), 2, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** LEFT and RIGHT select the previous and next window; the game action is returned. */
    public static int keyPressed(Canvas c, int keyCode) {
        int action = c.getGameAction(keyCode);
        int i = Main.screenStack.currentIndex();

        if (action == Canvas.LEFT && i > 0) {
            Main.screenStack.setCurrent(i - 1);
        } else if (action == Canvas.RIGHT) {
            Main.screenStack.setCurrent(i + 1);
        }

        return action;
    }

    /** Shows a TextBox with OK and Cancel, whose commands go to the listener. */
    public static TextBox ask(String title, CommandListener listener) {
        TextBox textBox = new TextBox(title, "", 500, TextField.ANY);
        textBox.addCommand(new Command("OK", Command.OK, 1));
        textBox.addCommand(new Command("Cancel", Command.CANCEL, 2));
        textBox.setCommandListener(listener);
        Main.showTextBox(textBox);
        return textBox;
    }
}
