/*
 * One friend: its name, the group it sits in, its chat lines, and whether it was made for a sender
 * who is not on the list.
 */
import java.util.Vector;

public final class Contact {

    public final String name;
    public ChatGroup group;
    public boolean temporary = false;
    public final Vector lines = new Vector();

    public Contact(String name, ChatGroup group) {
        this.name = name;
        this.group = group;
    }

    /** Clears the chat. */
    public void close() {
        this.lines.removeAllElements();
    }

    /** The friend list row. */
    public String toString() {
        // The two spaces set friend rows apart from group rows, which show the bare name.
        return "  " + this.name;
    }
}
