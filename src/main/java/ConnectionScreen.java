/*
 * A canvas that paints the log lines of Main.connectionScreen under the title Connection and
 * offers Connect, Setting and Exit. Connect starts a session at attempt 0, Setting opens the
 * settings form, and Exit calls Main.quit.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows the lines of Main.connectionScreen: what connecting did, or why it failed.
 */
public final class ConnectionScreen extends Canvas implements CommandListener {

    public static ConnectionScreen instance = null;

    private final CommandBar commandBar = new CommandBar();

    public ConnectionScreen() {
        this.commandBar.attach(this);
        this.commandBar.addCommand("Connect");
        this.commandBar.addCommand("Setting");
        this.commandBar.addCommand("Exit");
        this.commandBar.setListener(this, this);
    }

    public void refresh() {
        this.repaint();
    }

    public static void reset() {
        instance = null;
    }

    protected void paint(Graphics g) {
        // Passing -1 keeps the newest lines in view as connection progress is added.
        CanvasHelper.paint(g, this, "Connection", Main.connectionScreen.lines, -1);
    }

    /**
     * LEFT and RIGHT switch between screens through the shared key handler.
     */
    protected void keyPressed(int keyCode) {
        CanvasHelper.keyPressed(this, keyCode);
    }

    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();

        if (label.equals("Connect")) {
            Main.chatManager.connect(0);
        } else if (label.equals("Setting")) {
            AuxiliaryScreen.open();
        } else if (label.equals("Exit")) {
            Main.quit(true, true);
        }
    }
}
