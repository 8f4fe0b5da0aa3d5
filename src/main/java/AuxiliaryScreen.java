/*
 * Lets the user edit the sign-in and preference values kept as static fields on Main. open reuses
 * one shared form, fills its widgets from Main and shows it. Save copies the widgets back into
 * Main and calls saveSettings. Both Save and Back then return to the current screen. The eleven
 * option boxes map to Main's booleans by index, so refresh and save must list them in the same
 * order.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The settings form: the user, the server and the on/off options. Save writes them.
 */
public final class AuxiliaryScreen extends Form implements CommandListener {

    /**
     * Created on the first open and reused by every later open.
     */
    public static AuxiliaryScreen instance = null;

    private final TextField userField = new TextField("User ID", "", 64, TextField.ANY);
    private final TextField passwordField = new TextField("Password", "", 64, TextField.PASSWORD);
    private final TextField hostField = new TextField("Server", "", 255, TextField.ANY);
    private final TextField portField = new TextField("Port", "", 5, TextField.NUMERIC);
    /**
     * The order of these labels is the index order that refresh and save use for the flags, so
     * adding a label means adding an entry in both places.
     */
    private final ChoiceGroup options = new ChoiceGroup("Options", ChoiceGroup.MULTIPLE, new String[] {
        "Auto connect", "Sound", "Show offline", "Vibrate", "Auto scroll", "Backlight",
        "Hide status", "Hide idle", "Notify on message", "Notify on login", "Log"}, null);

    public AuxiliaryScreen() {
        super("Setting");
        this.append(this.userField);
        this.append(this.passwordField);
        this.append(this.hostField);
        this.append(this.portField);
        this.append(this.options);
        this.addCommand(new Command("Save", Command.OK, 1));
        this.addCommand(new Command("Back", Command.BACK, 2));
        this.setCommandListener(this);
    }

    public static void open() {
        if (instance == null) {
            instance = new AuxiliaryScreen();
        }

        instance.refresh();
        Main.showForm(instance);
    }

    /** Fills the form from Main's fields. */
    public void refresh() {
        this.userField.setString(Main.userId);
        this.passwordField.setString(Main.userPassword);
        this.hostField.setString(Main.serverHost);
        this.portField.setString(String.valueOf(Main.serverPort));
        // Holds one flag per option label, in label order, so the array must stay eleven long to
        // match the choices.
        this.options.setSelectedFlags(new boolean[] {
            Main.autoConnect, Main.soundEnabled, Main.showOffline, Main.vibrateOnMessage,
            Main.autoScroll, Main.backlightFlash, Main.hideStatus, Main.hideIdle,
            Main.notifyOnMessage, Main.notifyOnLogin, Main.logEnabled});
    }

    public void close() {
        this.deleteAll();
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getLabel().equals("Save")) {
            this.save();
        }

        // This also runs for Back, so leaving with Back returns to the current screen without
        // writing any settings.
        Main.refreshCurrentScreen(true);
    }

    private void save() {
        // Sized to the eleven choices, because getSelectedFlags fills it by index; for example
        // f[3] is the fourth label, Vibrate.
        boolean[] f = new boolean[11];
        this.options.getSelectedFlags(f);
        Main.userId = this.userField.getString();
        Main.userPassword = this.passwordField.getString();
        Main.serverHost = this.hostField.getString();
        // The current port is passed along as the second argument of the parse.
        Main.serverPort = StringUtil.parseInt(this.portField.getString(), Main.serverPort);
        Main.autoConnect = f[0];
        Main.soundEnabled = f[1];
        Main.showOffline = f[2];
        Main.vibrateOnMessage = f[3];
        Main.autoScroll = f[4];
        Main.backlightFlash = f[5];
        Main.hideStatus = f[6];
        Main.hideIdle = f[7];
        Main.notifyOnMessage = f[8];
        Main.notifyOnLogin = f[9];
        Main.logEnabled = f[10];
        Main.saveSettings(true, true);
    }
}
