import java.util.Vector;

/**
 * The friend list's rows: each group, then its friends, with one row selected.
 */
public final class ScreenEntryList {

    public final Vector rows = new Vector();
    public int selected = 0;

    public void build(ChatList chatList) {
        this.rows.removeAllElements();

        for (int i = 0; i < chatList.groups.size(); i++) {
            ChatGroup group = chatList.getGroup(i);
            this.rows.addElement(group);

            for (int j = 0; j < group.contacts.size(); j++) {
                this.rows.addElement(group.getContact(j));
            }
        }

        this.select(this.selected);
    }

    public void select(int i) {
        this.selected = Math.max(0, Math.min(i, this.rows.size() - 1));
    }

    /** The selected friend, or null when a group or nothing is selected. */
    public Contact contact() {
        Object row = this.selected < this.rows.size() ? this.rows.elementAt(this.selected) : null;
        return row instanceof Contact ? (Contact) row : null;
    }

    public void clear() {
        this.rows.removeAllElements();
        this.selected = 0;
    }

    public void dispose() {
        this.clear();
    }
}
