import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, in this JVM, against the stand-in server in stubs/, and
 * drives it through its commands and keys.
 */
public class MessengerTest {

    static Process server;
    static int port;
    static Displayable firstScreen;
    static int firstMode;

    @BeforeClass
    public static void start() throws Exception {
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        File log = new File("target/server.log");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatServer.java",
                String.valueOf(port), "stubs/accounts.txt").redirectErrorStream(true).redirectOutput(log).start();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        firstScreen = current(Canvas.class);
        while (firstScreen instanceof MainCanvas) {
            firstScreen = current(Canvas.class);
        }
        firstMode = Main.mode;
        for (int i = 0; i < 100 && !new String(Files.readAllBytes(log.toPath())).contains("listening"); i++) {
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    /**
     * Each test begins signed out, the connection screen the only window, pointed at the stand-in.
     */
    @Before
    public void signedOut() {
        Main.screenStack.clear();
        Restarter.restart(Main.chatManager);
        Main.connectionScreen.clear();
        Main.serverHost = "localhost";
        Main.serverPort = port;
    }

    @Test
    public void startShowsTheConnectionScreen() throws Exception {
        assertSame(ConnectionScreen.instance, firstScreen);
        assertEquals(2, firstMode);
        assertEquals("[Connect, Setting, Exit]", labels(ConnectionScreen.instance));
        assertEquals("[Chat, Info Friend, Info User, Clear All Chat, Close All Chat, System Info, Setting, About]",
                labels(FriendListForm.instance));
    }

    @Test
    public void settingsFormSavesAndLoadsBack() throws Exception {
        command(ConnectionScreen.instance, "Setting");
        Form form = current(Form.class);
        ((TextField) form.get(0)).setString("carol");
        ((TextField) form.get(3)).setString("6000");
        ((ChoiceGroup) form.get(4)).setSelectedIndex(7, true);
        command(form, "Save");
        Main.userId = "";
        Main.serverPort = 0;
        Main.hideIdle = false;
        Main.loadSettings(true, true);
        assertEquals("carol", Main.userId);
        assertEquals(6000, Main.serverPort);
        assertTrue(Main.hideIdle);
        assertEquals(99, Main.loginStatus);
        shown(ConnectionScreen.instance);
    }

    @Test
    public void chatSettingsNeedEightFields() throws Exception {
        Main.settings.contacts.addElement(new ContactId("bob"));
        Main.settings.contacts.addElement(new ContactId("carol"));
        Main.settings.fontSize = 12;
        Main.saveSettings(false, true);
        Main.loadSettings(false, true);
        assertEquals(12, Main.settings.fontSize);
        assertEquals("bob", ((ContactId) Main.settings.contacts.elementAt(0)).value());
        assertEquals("carol", ((ContactId) Main.settings.contacts.elementAt(1)).value());

        SettingsStore s = new SettingsStore("dbset");
        s.open();
        s.put("31", "Courier#12#true");
        s.flush();
        s.close();
        Main.loadSettings(false, true);
        assertEquals(10, Main.settings.fontSize);
        assertEquals(0, Main.settings.contacts.size());

        RecordStore.deleteRecordStore("dbset");
        Main.loadSettings(false, true);
        assertEquals(5050, Main.serverPort);
        assertEquals(30, Main.pingInterval);
        assertEquals(50, Main.maxMessages);
    }

    @Test
    public void pendingSaveWritesTheUserOnce() {
        Main.userId = "dave";
        Main.savePendingSettings();
        Main.loadSettings(true, false);
        assertFalse("dave".equals(Main.userId));

        Main.userId = "dave";
        Main.pendingSave = true;
        Main.savePendingSettings();
        assertFalse(Main.pendingSave);
        Main.loadSettings(true, false);
        assertEquals("dave", Main.userId);
    }

    @Test
    public void signInShowsTheGroupsAndLogOffReturns() throws Exception {
        signIn("alice", "alice1");
        shown(FriendListForm.instance);
        assertEquals("[Friends,   bob, Work,   carol]", Main.friendListScreen.rows.toString());
        assertEquals(18, labels(FriendListForm.instance).split(",").length);

        command(FriendListForm.instance, "Log Off");
        assertEquals(2, Main.mode);
        shown(ConnectionScreen.instance);
    }

    @Test
    public void autoConnectSignsInAfterLoading() throws Exception {
        Main.userId = "carol";
        Main.userPassword = "carol1";
        Main.autoConnect = true;
        Main.instance.handleExitAction("FrameLoading", "Exit", "After Continue");
        Main.autoConnect = false;
        waitFor(() -> Main.mode == 4);
        shown(FriendListForm.instance);
    }

    @Test
    public void wrongPasswordIsShownOnTheConnectionScreen() throws Exception {
        Main.userId = "alice";
        Main.userPassword = "nope";
        command(ConnectionScreen.instance, "Connect");
        waitFor(() -> Main.connectionScreen.lines.toString().contains("wrong id or password"));
        assertEquals(2, Main.mode);
        shown(ConnectionScreen.instance);
    }

    @Test
    public void chatLinesGoBothWays() throws Exception {
        signIn("alice", "alice1");
        Peer bob = new Peer("bob", "bob1");
        Main.friendListScreen.select(1);
        command(FriendListForm.instance, "Chat");
        shown(ChatWindow.instance);
        send(ChatWindow.instance, "hello bob");
        assertEquals("MSG\talice\thello bob", bob.in.readUTF());

        bob.send("MSG\talice\thi alice");
        Contact contact = Main.chatManager.chatList.contact("bob");
        waitFor(() -> contact.lines.contains("bob: hi alice"));
        shown(ChatWindow.instance);
        bob.close();
    }

    @Test
    public void messageToAnotherWindowOpensANotification() throws Exception {
        signIn("alice", "alice1");
        Peer carol = new Peer("carol", "carol1");
        carol.send("MSG\talice\tare you there");
        command(current(NotifyWindow.class), "Open");
        shown(ChatWindow.instance);
        assertTrue(Main.chatManager.chatList.contact("carol").lines.contains("carol: are you there"));
        carol.close();
    }

    @Test
    public void privateChatWithAStrangerIsClearedAndClosed() throws Exception {
        signIn("alice", "alice1");
        command(FriendListForm.instance, "New Private Chat");
        TextBox box = current(TextBox.class);
        box.setString("dave");
        command(box, "OK");
        shown(ChatWindow.instance);
        send(ChatWindow.instance, "who are you");
        Contact dave = Main.chatManager.chatList.contact("dave");
        assertTrue(dave.temporary);
        assertEquals(1, dave.lines.size());

        Main.screenStack.setCurrent(Main.getFriendListScreenId());
        command(FriendListForm.instance, "Clear All Chat");
        assertEquals(0, dave.lines.size());
        assertFalse(Main.friendListScreen.rows.contains(dave));
        assertTrue(Main.screenStack.find("chat-dave", false) > 0);

        command(FriendListForm.instance, "Close All Chat");
        assertEquals(-1, Main.screenStack.find("chat-dave", false));
    }

    @Test
    public void conferenceLineReachesTheMembers() throws Exception {
        signIn("alice", "alice1");
        Peer bob = new Peer("bob", "bob1");
        Main.friendListScreen.select(1);
        command(FriendListForm.instance, "New Conference");
        shown(ConferenceWindow.instance);
        send(ConferenceWindow.instance, "all here");
        String[] line = bob.in.readUTF().split("\t");
        assertEquals("CONF alice alice,bob all here", line[0] + " " + line[2] + " " + line[3] + " " + line[4]);

        bob.send("CONF\t" + line[1] + "\talice,bob\tyes");
        Conference conference = (Conference) Main.sessionStore.data.primaryList.lastElement();
        waitFor(() -> conference.lines.contains("bob: yes"));
        bob.close();
    }

    @Test
    public void leftAndRightWalkThroughTheWindows() throws Exception {
        signIn("alice", "alice1");
        Main.friendListScreen.select(1);
        command(FriendListForm.instance, "Chat");
        ChatWindow.instance.keyPressed(ChatWindow.instance.getKeyCode(Canvas.LEFT));
        shown(ConnectionScreen.instance);
        ConnectionScreen.instance.keyPressed(ConnectionScreen.instance.getKeyCode(Canvas.RIGHT));
        shown(ChatWindow.instance);
        command(ChatWindow.instance, "Close");
        assertEquals(-1, Main.screenStack.find("chat-bob", false));
    }

    @Test
    public void moveFriendToAGroupAndToANewOne() throws Exception {
        signIn("bob", "bob1");
        move(1, 0, null);
        assertEquals("[Friends, Work,   carol,   alice]", Main.friendListScreen.rows.toString());
        move(3, 1, "Old Friends");
        assertEquals("[Friends, Work,   carol, Old Friends,   alice]", Main.friendListScreen.rows.toString());

        Main.friendListScreen.select(2);
        command(FriendListForm.instance, "Move Friend");
        command(MoveFriendForm.instance, "Close");
        shown(FriendListForm.instance);

        signIn("bob", "bob1");
        assertEquals("[Friends, Work,   carol, Old Friends,   alice]", Main.friendListScreen.rows.toString());
    }

    @Test
    public void infoCommandsShowAlerts() throws Exception {
        signIn("alice", "alice1");
        Main.friendListScreen.select(1);
        assertEquals("ID: bob\nGroup: Friends", alert("Info Friend"));
        assertEquals("ID: alice\nStatus: 99", alert("Info User"));
        assertTrue(alert("System Info").startsWith("Free memory: "));
        assertEquals("Version " + Constants.version, alert("About"));
    }

    private static void move(int row, int choice, String newGroup) throws Exception {
        Main.friendListScreen.select(row);
        command(FriendListForm.instance, "Move Friend");
        Form form = MoveFriendForm.instance;
        assertEquals(4, form.size());
        ((ChoiceGroup) form.get(2)).setSelectedIndex(choice, true);
        if (newGroup != null) {
            ((TextField) form.get(3)).setString(newGroup);
        }
        command(form, "Move");
        shown(FriendListForm.instance);
    }

    private static String alert(String label) throws Exception {
        Main.showCanvas(FriendListForm.instance);
        shown(FriendListForm.instance);
        command(FriendListForm.instance, label);
        return current(Alert.class).getString();
    }

    private static void signIn(String id, String password) throws Exception {
        Restarter.restart(Main.chatManager);
        Main.userId = id;
        Main.userPassword = password;
        command(ConnectionScreen.instance, "Connect");
        waitFor(() -> Main.mode == 4);
        shown(FriendListForm.instance);
    }

    private static void send(Displayable window, String text) throws Exception {
        command(window, "Send");
        TextBox box = current(TextBox.class);
        box.setString(text);
        command(box, "OK");
    }

    /** Fires the displayable's command with that label, as a press of it does. */
    static void command(Displayable d, String label) throws Exception {
        for (Object c : commands(d)) {
            if (((Command) c).getLabel().equals(label)) {
                listener(d).commandAction((Command) c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + labels(d));
    }

    private static String labels(Displayable d) throws Exception {
        Vector names = new Vector();
        for (Object c : commands(d)) {
            names.addElement(((Command) c).getLabel());
        }
        return names.toString();
    }

    private static Vector commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    private static CommandListener listener(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        return (CommandListener) m.invoke(d);
    }

    private static void shown(Displayable d) throws Exception {
        waitFor(() -> Main.display.getCurrent() == d);
    }

    private static <T> T current(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(Main.display.getCurrent()));
        return type.cast(Main.display.getCurrent());
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.holds());
    }

    /** A second user, speaking the wire format straight to the stand-in. */
    static final class Peer {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        Peer(String id, String password) throws Exception {
            this.socket = new Socket("localhost", port);
            this.socket.setSoTimeout(5000);
            this.in = new DataInputStream(this.socket.getInputStream());
            this.out = new DataOutputStream(this.socket.getOutputStream());
            this.send("LOGIN\t" + id + "\t" + password + "\t1.0");
            while (!this.in.readUTF().equals("OK")) {
                continue;
            }
        }

        void send(String line) throws Exception {
            this.out.writeUTF(line);
            this.out.flush();
        }

        void close() throws Exception {
            this.socket.close();
        }
    }
}
