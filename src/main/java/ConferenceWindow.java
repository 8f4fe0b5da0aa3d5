/*
 * Reuses ChatWindow's painting and commands for a Conference. It overrides the title, the lines,
 * the CONF message it sends and how the window closes, and keeps its own shared instance apart
 * from ChatWindow's.
 */
import java.util.Vector;

/**
 * Shows the current window's conference; a line sent goes to every member.
 */
public final class ConferenceWindow extends ChatWindow {

    public static ConferenceWindow instance = null;

    public static void open(Object owner, Conference conference) {
        if (instance == null) {
            instance = new ConferenceWindow();
        }

        instance.show(conference);
    }

    public static void close() {
        instance = null;
    }

    String title() {
        return "Conference: " + ((Conference) this.data).members;
    }

    Vector lines() {
        return ((Conference) this.data).lines;
    }

    void send(String text) {
        Conference conference = (Conference) this.data;
        // The members go with every line, in the field order that ChatWindowScreen reads from
        // CONF.
        Main.chatManager.send("CONF\t" + conference.id + "\t" + conference.members + "\t" + text);
    }

    void closeWindow() {
        Main.closeConferenceWindow((Conference) this.data);
    }
}
