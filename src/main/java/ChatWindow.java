/*
 * Draws one chat on a reusable canvas. show stores the data and repaints, and paint takes the
 * title and lines from title and lines, which subclasses may override. Send opens a TextBox whose
 * OK sends the text and adds it to the local lines. ConferenceWindow overrides title, lines, send
 * and closeWindow, so this command handling serves both kinds of window.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * Shows the chat of the current window's contact. "Send" asks for a line and sends it.
 */
public class ChatWindow extends Canvas implements CommandListener {

    public static ChatWindow instance = null;

    /** The contact, or in a ConferenceWindow the conference. */
    Object data;

    private final CommandBar commandBar = new CommandBar();
    /**
     * Set only while the prompt is open. commandAction compares the source with it to tell the
     * prompt's OK and Cancel apart from the canvas commands.
     */
    private TextBox textBox;

    ChatWindow() {
        this.commandBar.attach(this);
        this.commandBar.addCommand("Send");
        this.commandBar.addCommand("Close");
        this.commandBar.setListener(this, this);
    }

    public static void open(Object owner, Contact contact) {
        if (instance == null) {
            instance = new ChatWindow();
        }

        instance.show(contact);
    }

    public static void close() {
        instance = null;
    }

    final void show(Object data) {
        this.data = data;
        Main.showCanvas(this);
        this.repaint();
    }

    /** Shows the chat of the current entry. */
    public final void activate() {
        // Takes the data of the current screen stack entry, which the casts in title and lines
        // require to be a Contact here and a Conference in a ConferenceWindow.
        this.show(Main.screenStack.get(Main.screenStack.currentIndex()).data);
    }

    public final void refresh() {
        this.repaint();
    }

    String title() {
        return "Chat: " + ((Contact) this.data).name;
    }

    Vector lines() {
        return ((Contact) this.data).lines;
    }

    void send(String text) {
        Main.chatManager.send("MSG\t" + ((Contact) this.data).name + "\t" + text);
    }

    void closeWindow() {
        Main.closeChatWindow((Contact) this.data);
    }

    protected final void paint(Graphics g) {
        // Passing -1 selects no row, so the newest lines that fit are shown.
        CanvasHelper.paint(g, this, this.title(), this.lines(), -1);
    }

    protected final void keyPressed(int keyCode) {
        CanvasHelper.keyPressed(this, keyCode);
    }

    public final void commandAction(Command c, Displayable d) {
        String label = c.getLabel();

        if (d == this.textBox) {
            String text = this.textBox.getString();
            // Cleared first, so that a later command from the canvas is not taken for the
            // prompt's.
            this.textBox = null;

            // Cancel or empty text sends nothing. Otherwise the user's own line is added here,
            // prefixed with the user ID.
            if (label.equals("OK") && text.length() > 0) {
                this.send(text);
                ChatWindowScreen.addLine(this.lines(), Main.userId + ": " + text);
            }

            Main.refreshCurrentScreen(false);
        } else if (label.equals("Send")) {
            this.textBox = CanvasHelper.ask("Send", this);
        } else if (label.equals("Close")) {
            this.closeWindow();
        }
    }
}
