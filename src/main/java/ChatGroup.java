/*
 * A named group that holds its Contact objects in list order.
 */
import java.util.Vector;

public final class ChatGroup {

    public final String name;
    public final Vector contacts = new Vector();

    public ChatGroup(String name) {
        this.name = name;
    }

    /**
     * An index that is out of range, including a negative one, returns null instead of throwing.
     */
    public Contact getContact(int j) {
        return j >= 0 && j < this.contacts.size() ? (Contact) this.contacts.elementAt(j) : null;
    }

    /** The friend list row. */
    public String toString() {
        return this.name;
    }
}
