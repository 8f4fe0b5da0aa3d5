/*
 * Runs the chat server session on a thread started through Dispatcher. run opens the socket, sends
 * LOGIN and reads GROUP lines into a fresh ChatList until a different reply arrives. It then
 * forwards every later line, split on TAB, to Main.messageDispatcher. send is synchronized, so
 * calls from different threads each write a whole message at a time.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The session with the chat server: one writeUTF string a message, its fields joined by TAB.
 */
public final class ChatManager implements Runnable {

    public ChatList chatList = new ChatList();

    private StreamConnection connection;
    private DataInputStream input;
    private DataOutputStream output;

    public void connect(int attempt) {
        Main.retryCount = attempt;
        Main.connectionScreen.add("Connecting to " + Main.serverHost + ":" + Main.serverPort);
        Dispatcher.start(this);
    }

    /** Signs in, then hands every line from the server to the message dispatcher. */
    public void run() {
        // Kept so a failure can be checked against Dispatcher. After stop, or after a new connect,
        // this thread no longer counts as the reader, and its failure is dropped without a
        // restart.
        Thread reader = Thread.currentThread();

        try {
            this.connection = (StreamConnection) Connector.open("socket://" + Main.serverHost + ":" + Main.serverPort);
            this.input = this.connection.openDataInputStream();
            this.output = this.connection.openDataOutputStream();
            this.send("LOGIN\t" + Main.userId + "\t" + Main.userPassword + "\t" + Main.clientVersion);
            this.login();

            // Only an exception ends this loop; readUTF throws once the stream ends or the socket
            // fails.
            while (true) {
                Main.messageDispatcher.receive(this.receive());
            }
        } catch (Exception e) {
            if (Dispatcher.isReader(reader)) {
                Main.connectionScreen.add("Failed: " + e.getMessage());
                Restarter.restart(this);
            }
        }
    }

    private void login() throws IOException {
        ChatList list = new ChatList();
        String[] f = this.receive();

        // Each GROUP line carries a group name and its comma-joined friends. For example, GROUP,
        // Work, ann,bob creates group Work with two contacts. The group call keeps groups that
        // have no friends too.
        for (; f[0].equals("GROUP"); f = this.receive()) {
            String[] friends = StringUtil.split(f[2], ",");
            list.group(f[1]);

            for (int i = 0; i < friends.length; i++) {
                list.add(f[1], friends[i]);
            }
        }

        // Any reply other than OK fails the sign-in, and its last field becomes the message that
        // run shows.
        if (!f[0].equals("OK")) {
            throw new IOException(f[f.length - 1]);
        }

        // The new list replaces the old one only after OK, so a failed sign-in leaves the previous
        // list in place.
        this.chatList = list;
        Main.mode = 4;
        Main.connectionScreen.add("Signed in as " + Main.userId);
        Main.refreshMenus();
        Main.screenStack.setCurrent(Main.getFriendListScreenId());
        Timer.start(this);
    }

    private String[] receive() throws IOException {
        return StringUtil.split(this.input.readUTF(), "\t");
    }

    /** A lost connection is reported by the reader. */
    public synchronized void send(String line) {
        try {
            this.output.writeUTF(line);
            this.output.flush();
        } catch (Exception e) {
            // not connected
        }
    }

    /** Sends LOGOFF and stops the ping and the reader. */
    public void shutdown() {
        Timer.cancel();
        Dispatcher.stop();

        // LOGOFF is sent and the streams closed only while a connection is held. Setting it to
        // null afterwards makes a second shutdown skip this block.
        if (this.connection != null) {
            this.send("LOGOFF");

            try {
                this.output.close();
                this.input.close();
                this.connection.close();
            } catch (Exception e) {
                // closed already
            }

            this.connection = null;
        }
    }
}
