/*
 * A canvas for the signed-in friend list. update rebuilds the shared rows from the chat manager's
 * list and repaints, and UP and DOWN move the selection. commandAction maps each command label to
 * an action, often on the selected friend; a command that needs a friend does nothing useful when
 * none is selected. handleExitAction takes the result of MoveFriendForm.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

/**
 * The groups and friends of the chat list. Its commands are the ones Main.refreshMenus sets.
 */
public final class FriendListForm extends Canvas implements CommandListener, ActionListener {

    public static FriendListForm instance = null;

    public CommandBar commandBar = new CommandBar();

    /** The rows, shared with Main.friendListScreen. */
    public ScreenEntryList friendList = Main.friendListScreen;

    public CanvasHelper friendDisplay = new CanvasHelper();

    /**
     * Set while the Friend ID prompt is open, so that its OK and Cancel reach privateChat instead
     * of the label checks.
     */
    private TextBox idBox;

    /** Rebuilds the rows from the chat list; show also puts the list on screen. */
    public void update(boolean show) {
        // The rows are built from the current chat manager list, so a list replaced at sign-in
        // appears only after this runs.
        this.friendList.build(Main.chatManager.chatList);
        this.repaint();

        if (show) {
            Main.screenStack.setCurrent(Main.getFriendListScreenId());
        }
    }

    protected void paint(Graphics g) {
        CanvasHelper.paint(g, this, Main.userId, this.friendList.rows, this.friendList.selected);
    }

    protected void keyPressed(int keyCode) {
        int action = CanvasHelper.keyPressed(this, keyCode);

        if (action == Canvas.UP || action == Canvas.DOWN) {
            // Moves the selection by one row, and the new index is passed to select without any
            // range check here.
            this.friendList.select(this.friendList.selected + (action == Canvas.UP ? -1 : 1));
            this.repaint();
        }
    }

    public void commandAction(Command c, Displayable d) {
        String label = c.getLabel();
        // Read before branching, so each command acts on the row that was selected when it was
        // chosen.
        Contact friend = this.friendList.contact();

        if (d == this.idBox) {
            // Cancel passes an empty ID, which privateChat treats as no chat.
            this.privateChat(label.equals("OK") ? this.idBox.getString().trim() : "");
        } else if (label.equals("Chat") && friend != null) {
            Main.screenStack.setCurrent(Main.openChatWindow(friend));
        } else if (label.equals("Log Off")) {
            Restarter.restart(Main.chatManager);
        } else if (label.equals("New Private Chat")) {
            this.idBox = CanvasHelper.ask("Friend ID", this);
        } else if (label.equals("New Conference") && friend != null) {
            // The id joins the user ID and the current time in milliseconds, for example me-12345.
            // The members start as the user and the selected friend.
            Conference conference = new Conference(Main.userId + "-" + System.currentTimeMillis(),
                    Main.userId + "," + friend.name);
            Main.sessionStore.data.primaryList.addElement(conference);
            Main.screenStack.setCurrent(Main.openConferenceWindow(conference));
        } else if (label.equals("Clear All Chat")) {
            Main.clearAllChats();
            this.update(false);
        } else if (label.equals("Close All Chat")) {
            Main.closeAllChats();
        } else if (label.equals("Move Friend") && friend != null) {
            MoveFriendForm.show(this, friend.name, friend.group.name);
        } else if (label.equals("Setting")) {
            AuxiliaryScreen.open();
        } else {
            // Any other label falls through to here, including Chat or Move Friend when no friend
            // is selected. info shows an alert only for the four labels it knows and ignores the
            // rest.
            this.info(label, friend);
        }
    }

    private void privateChat(String id) {
        this.idBox = null;

        if (id.length() > 0) {
            // An unknown ID becomes a temporary contact, so the rows are rebuilt before the chat
            // opens.
            Contact contact = Main.chatManager.chatList.contact(id);
            this.update(false);
            Main.screenStack.setCurrent(Main.openChatWindow(contact));
        } else {
            Main.refreshCurrentScreen(true);
        }
    }

    private void info(String label, Contact friend) {
        String text = null;

        if (label.equals("Info Friend") && friend != null) {
            text = "ID: " + friend.name + "\nGroup: " + friend.group.name;
        } else if (label.equals("Info User")) {
            text = "ID: " + Main.userId + "\nStatus: " + Main.loginStatus;
        } else if (label.equals("System Info")) {
            Runtime r = Runtime.getRuntime();
            text = "Free memory: " + r.freeMemory() + "\nTotal memory: " + r.totalMemory();
        } else if (label.equals("About")) {
            text = "Version " + Constants.version;
        }

        if (text != null) {
            Main.showAlert(new Alert(label, text, null, AlertType.INFO));
        }
    }

    /** The result of MoveFriendForm: on "After Move" the friend moves and the server is told. */
    public int handleExitAction(String frame, String button, String action) {
        if (frame.equals("FrameFriendMove")) {
            MoveFriendForm form = MoveFriendForm.instance;

            // Only After Move with a non-empty target group changes anything. The move is done
            // locally first and then sent as MOVE with the old and new groups. The lookup goes
            // through contact, which makes a temporary contact if the ID is no longer listed.
            if (action.equals("After Move") && form.newGroup.length() > 0) {
                ChatList list = Main.chatManager.chatList;
                list.move(list.contact(form.friendId), form.newGroup);
                Main.chatManager.send("MOVE\t" + form.friendId + "\t" + form.oldGroup + "\t" + form.newGroup);
            }

            // Runs for every result, moved or not, so the form is always disposed and the friend
            // list shown again.
            MoveFriendForm.dispose();
            this.update(true);
        }

        return 0;
    }
}
