/*
 * Lets the user move a friend to another group through a single reused form. show() rebuilds the
 * form: read-only friend and old-group fields, an exclusive list of group names whose last option
 * means a new group typed into the text field, and Move and Close commands. commandAction copies
 * the choice into the public fields and fires "Exit" on the frame with "After Move" or "After
 * Close", so the owner reads friendId, oldGroup and newGroup after a move. dispose() tears down
 * the singleton.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class MoveFriendForm extends Form implements CommandListener {

    private CommandBar commandBar;

    private TextField friendIdField;
    private TextField oldGroupField;
    private TextField newGroupField;
    private ChoiceGroup groupChoice;

    private Frame frame;

    public String friendId;
    public String oldGroup;
    public String newGroup;

    /**
     * Holds the option count from the last show(); commandAction uses it to recognise the final
     * option.
     */
    private int groupCount;

    public static MoveFriendForm instance = null;

    public MoveFriendForm() {
        super("Move Friend");

        this.friendIdField = new TextField("Friend ID", "", 255, TextField.UNEDITABLE);
        this.oldGroupField = new TextField("Old Group", "", 255, TextField.UNEDITABLE);
        this.newGroupField = new TextField("New Group", "", 50, TextField.ANY);
        this.groupChoice = null;
        // Events fired on this frame reach the owner that show() sets.
        this.frame = new Frame("FrameFriendMove");

        this.friendId = "";
        this.oldGroup = "";
        this.newGroup = "";

        this.groupCount = 0;

        this.commandBar = new CommandBar();
    }

    public final void commandAction(Command cmd, Displayable d) {
        String label = cmd.getLabel();

        if (label.equals("Close")) {
            frame.fireEvent("Exit", "After Close");
        } else if (label.equals("Move")) {
            this.friendId = this.friendIdField.getString();
            this.oldGroup = this.oldGroupField.getString();

            // getSelectedIndex returns -1 when nothing is selected; that case falls back to option
            // 0.
            int choice = this.groupChoice.getSelectedIndex();

            // the last entry of the choice group stands for a new group typed by the user
            if ((choice + 1) == this.groupCount) {
                // With three options, choice 2 gives 2 + 1 == 3, so the typed text is used as the
                // new group.
                this.newGroup = this.newGroupField.getString();
            } else if (choice < 0) {
                this.newGroup = this.groupChoice.getString(0);
            } else {
                this.newGroup = this.groupChoice.getString(choice);
            }

            frame.fireEvent("Exit", "After Move");
        }
    }

    /**
     * Creates the singleton if needed. The frame is reset and gets the caller as owner. Every item
     * is then rebuilt from scratch, so text typed in an earlier session is discarded. The first
     * option is preselected.
     */
    public static void show(Object owner,
            String friendId,
            String oldGroup) {

        if (MoveFriendForm.instance == null) {
            MoveFriendForm.instance = new MoveFriendForm();
        }

        MoveFriendForm.instance.frame.reset();
        MoveFriendForm.instance.frame.setOwner(owner);

        MoveFriendForm.instance.friendId = friendId;
        MoveFriendForm.instance.oldGroup = oldGroup;

        MoveFriendForm frm = MoveFriendForm.instance;
        frm.deleteAll();

        frm.friendIdField = new TextField("Friend ID", frm.friendId, 255, TextField.UNEDITABLE);
        frm.append(frm.friendIdField);

        frm.oldGroupField = new TextField("Old Group", frm.oldGroup, 255, TextField.UNEDITABLE);
        frm.append(frm.oldGroupField);

        // Requires Main.chatManager and its chatList to be set. The old group is passed along with
        // the label of the extra option.
        String[] options = Main.chatManager.chatList.groupNames("New Group", frm.oldGroup);
        frm.groupCount = options.length;

        frm.groupChoice = new ChoiceGroup("Available Group", ChoiceGroup.EXCLUSIVE, options, null);
        frm.groupChoice.setSelectedIndex(0, true);
        frm.append(frm.groupChoice);

        frm.newGroupField = new TextField("New Group", "", 50, TextField.ANY);
        frm.append(frm.newGroupField);

        // attach comes before the commands are added, and setListener after.
        frm.commandBar.attach(frm);
        frm.commandBar.addCommand("Move");
        frm.commandBar.addCommand("Close");
        frm.commandBar.setListener(frm, frm);

        Main.showForm(frm);
    }

    /**
     * Closes the frame, disposes the command bar, drops the items and clears the singleton, so the
     * next show() builds a new form.
     */
    public static void dispose() {

        if (MoveFriendForm.instance != null) {
            MoveFriendForm frm = MoveFriendForm.instance;

            if (frm.frame != null) {
                frm.frame.close();
                frm.frame = null;
            }

            if (frm.commandBar != null) {
                frm.commandBar.dispose();
                frm.commandBar = null;
            }

            frm.friendIdField = null;
            frm.oldGroupField = null;
            frm.newGroupField = null;
            frm.groupChoice = null;

            MoveFriendForm.instance = null;
        }
    }
}
