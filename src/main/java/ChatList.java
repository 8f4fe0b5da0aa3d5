import java.util.Vector;

/**
 * The groups of friends that the server sent at sign-in.
 */
public final class ChatList {

    /** The group that holds the contacts who are not on the list. */
    static final String TEMPORARY = "Temporary";

    public final Vector groups = new Vector();

    public ChatGroup getGroup(int i) {
        return i >= 0 && i < this.groups.size() ? (ChatGroup) this.groups.elementAt(i) : null;
    }

    /** Every group name but exclude, then last. */
    public String[] groupNames(String last, String exclude) {
        Vector names = new Vector();

        for (int i = 0; i < this.groups.size(); i++) {
            String name = this.getGroup(i).name;

            if (!name.equals(exclude)) {
                names.addElement(name);
            }
        }

        names.addElement(last);
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    public static void removeContact(Contact contact) {
        contact.group.contacts.removeElement(contact);
    }

    /** The group of that name, made when there is none. */
    public ChatGroup group(String name) {
        for (int i = 0; i < this.groups.size(); i++) {
            if (this.getGroup(i).name.equals(name)) {
                return this.getGroup(i);
            }
        }

        ChatGroup group = new ChatGroup(name);
        this.groups.addElement(group);
        return group;
    }

    /** The contact of that name; when there is none, a new temporary one. */
    public Contact contact(String name) {
        for (int i = 0; i < this.groups.size(); i++) {
            ChatGroup group = this.getGroup(i);

            for (int j = 0; j < group.contacts.size(); j++) {
                if (group.getContact(j).name.equals(name)) {
                    return group.getContact(j);
                }
            }
        }

        Contact contact = this.add(TEMPORARY, name);
        contact.temporary = true;
        return contact;
    }

    public Contact add(String groupName, String name) {
        ChatGroup group = this.group(groupName);
        Contact contact = new Contact(name, group);
        group.contacts.addElement(contact);
        return contact;
    }

    public void move(Contact contact, String groupName) {
        removeContact(contact);
        contact.group = this.group(groupName);
        contact.group.contacts.addElement(contact);
    }
}
