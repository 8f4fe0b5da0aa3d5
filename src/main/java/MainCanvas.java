import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The loading screen. start() loads the settings, creates the modules and screens, and then
 * continues through the "FrameLoading" frame; its Exit closes the MIDlet the same way.
 */
public final class MainCanvas extends Canvas implements CommandListener {

    public static MainCanvas instance = null;

    public final CanvasHelper helper = new CanvasHelper();

    private final Frame frame = new Frame("FrameLoading");

    public MainCanvas() {
        this.addCommand(new Command("Exit", Command.EXIT, 1));
        this.setCommandListener(this);
    }

    public void start() {
        this.frame.setOwner(this.helper.midlet);
        Main.loadSettings(true, true);

        Main.notifier = new Notifier();
        Main.messageDispatcher = new ChatWindowScreen();
        Main.friendListScreen = new ScreenEntryList();
        Main.connectionScreen = new ScreenHistory();
        Main.sessionStore = new SessionState();
        Main.screenStack = new ScreenStack(this.helper.midlet);
        Main.chatManager = new ChatManager();
        ConnectionScreen.instance = new ConnectionScreen();
        FriendListForm.instance = new FriendListForm();

        this.frame.fireEvent("Exit", "After Continue");
    }

    /** Drops the loading screen. */
    public static void reset() {
        instance = null;
    }

    /** Painted before the settings, and so the theme colours, are loaded. */
    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0);
        g.drawString("Loading...", 2, 0, Graphics.TOP | Graphics.LEFT);
    }

    public void commandAction(Command c, Displayable d) {
        this.frame.fireEvent("Exit", "After Close");
    }
}
