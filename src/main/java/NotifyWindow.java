/*
 * Displays a single notification on a canvas titled with the sender's name, with two commands.
 * setNotification replaces the shown lines with the notification's text and repaints, so it must
 * run before the first paint, which reads notification.name. "Open" looks the sender up in the
 * chat list and makes that chat window current. Every other command takes the notification out of
 * the session's notification list and asks Main to close this window; close() releases the frame
 * and the command bar.
 */
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows who wrote and what. "Open" shows that contact's chat; "Close" closes the notification.
 */
public final class NotifyWindow extends Canvas implements CommandListener {

    public static NotifyWindow instance = null;

    public final Frame frame = new Frame("FrameNotify");

    private final CommandBar commandBar = new CommandBar();
    private final Vector lines = new Vector();
    private Notification notification;

    public NotifyWindow() {
        this.commandBar.attach(this);
        this.commandBar.addCommand("Open");
        this.commandBar.addCommand("Close");
        this.commandBar.setListener(this, this);
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
        // Clearing first keeps the canvas at exactly one line, the newest text.
        this.lines.removeAllElements();
        this.lines.addElement(notification.text);
        this.repaint();
    }

    public void refresh() {
        this.repaint();
    }

    public void close() {
        this.frame.close();
        this.commandBar.dispose();
    }

    protected void paint(Graphics g) {
        CanvasHelper.paint(g, this, "From " + this.notification.name, this.lines, -1);
    }

    protected void keyPressed(int keyCode) {
        CanvasHelper.keyPressed(this, keyCode);
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getLabel().equals("Open")) {
            Contact contact = Main.chatManager.chatList.contact(this.notification.name);
            Main.screenStack.setCurrent(Main.openChatWindow(contact));
        } else {
            Main.sessionStore.data.secondaryList.removeElement(this.notification);
            Main.closeNotifyWindow(this.notification);
        }
    }
}
