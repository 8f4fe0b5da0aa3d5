/*
 * Routes each parsed server message by its first field. MSG adds a line to a contact's chat, and
 * an unknown sender becomes a temporary contact. CONF adds a line to a conference, which is found
 * by id in the session's primary list or created there. Messages of any other kind are ignored.
 */
import java.util.Vector;

/**
 * Puts the messages from the server into chats, conferences and notifications.
 */
public final class ChatWindowScreen {

    /** Adds a chat line, keeping at most maxMessages. */
    public static void addLine(Vector lines, String line) {
        lines.addElement(line);

        while (lines.size() > Main.maxMessages) {
            lines.removeElementAt(0);
        }
    }

    public void receive(String[] f) {
        if (f[0].equals("MSG")) {
            this.message(f[1], f[2]);
        } else if (f[0].equals("CONF")) {
            // A CONF message carries the id, the sender, the members and the text, so it has four
            // fields after the kind.
            this.conference(f[1], f[2], f[3], f[4]);
        }
    }

    /** A stranger becomes a temporary contact. A chat that is not current gets a notification. */
    private void message(String from, String text) {
        Contact contact = Main.chatManager.chatList.contact(from);
        addLine(contact.lines, from + ": " + text);
        FriendListForm.instance.update(false);
        Main.notifier.notifyMessage();

        // The value returned by openChatWindow is compared with the current index. Only a chat
        // that is not current, and only with notifyOnMessage on, gets a notification, which is
        // stored in the secondary list and shown.
        if (Main.openChatWindow(contact) != Main.screenStack.currentIndex() && Main.notifyOnMessage) {
            Notification notification = new Notification(from, text);
            Main.sessionStore.data.secondaryList.addElement(notification);
            Main.screenStack.setCurrent(Main.openNotifyWindow(notification));
        }
    }

    private void conference(String id, String from, String members, String text) {
        Conference conference = find(id);

        // The first line of an unknown conference id creates the conference with that message's
        // members; later messages do not change its member list.
        if (conference == null) {
            conference = new Conference(id, members);
            Main.sessionStore.data.primaryList.addElement(conference);
        }

        addLine(conference.lines, from + ": " + text);
        Main.notifier.notifyMessage();
        Main.openConferenceWindow(conference);
    }

    private static Conference find(String id) {
        Vector conferences = Main.sessionStore.data.primaryList;

        for (int i = 0; i < conferences.size(); i++) {
            Conference conference = (Conference) conferences.elementAt(i);

            if (conference.id.equals(id)) {
                return conference;
            }
        }

        return null;
    }

    /** Holds nothing to release. */
    public void shutdown() {
    }
}
