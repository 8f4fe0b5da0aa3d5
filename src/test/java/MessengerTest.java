/*
 * Runs the messenger end to end: a ChatServer child process on a free local port, the MIDlet
 * started headless in this JVM, and tests that press commands and keys as a user would. Main's
 * static fields and window singletons are shared by all tests, so each test relies on the @Before
 * reset. Later tests also see any account changes the server kept from earlier ones. Screens are
 * awaited by polling the display, and Peer sockets act as the other users.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import javax.microedition.lcdui.*;
import javax.microedition.rms.RecordStore;
import org.junit.*;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator, in this JVM, against the stand-in server in stubs/, and
 * drives it through its commands and keys.
 */
public class MessengerTest {

    static Process server;
    static int port;
    static Displayable firstScreen;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed at once so the server
        // process can bind that number.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        File log = new File("target/server.log");
        // Starts the server from its source file with this JVM's java binary and sends its output
        // to a log, so startup can wait for the listening line.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ChatServer.java",
                "" + port, "stubs/accounts.txt").redirectErrorStream(true).redirectOutput(log).start();
        // In-memory record stores start the run with no saved settings; the tests read Main's
        // statics directly, so the MIDlet must run on the same classes as the test.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        waitFor(() -> (firstScreen = Main.display.getCurrent()) instanceof ConnectionScreen);
        // Waits for the server to print that it listens, so the first Connect finds it.
        waitFor(() -> new String(Files.readAllBytes(log.toPath())).contains("listening"));
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    /** Each test begins signed out with the connection screen the only window. */
    @Before
    public void signedOut() {
        Main.screenStack.clear();
        // Clearing the stack first drops windows left by the previous test; restarting then ends
        // any session and shows the connection screen.
        Restarter.restart(Main.chatManager);
        // These are set after the restart because tests that load settings can leave the port at
        // its stored or default value, such as 5050.
        Main.serverHost = "localhost";
        Main.serverPort = port;
    }

    @Test
    public void startShowsTheConnectionScreenWithTheShortCommands() throws Exception {
        assertSame(ConnectionScreen.instance, firstScreen);
        assertEquals(3, commands(ConnectionScreen.instance).size());
        assertEquals(8, commands(FriendListForm.instance).size());
    }

    @Test
    public void settingsFormSavesWhatLoadsBack() throws Exception {
        command(ConnectionScreen.instance, "Setting");
        Form form = current(Form.class);
        ((TextField) form.get(0)).setString("carol");
        ((ChoiceGroup) form.get(4)).setSelectedIndex(7, true);
        command(form, "Save");
        // Clearing userId and hideIdle before loading proves that the asserted values come from
        // the store; per these asserts, choice 7 of item 4 is hideIdle.
        Main.userId = "";
        Main.hideIdle = false;
        Main.loadSettings(true, true);
        assertEquals("carol", Main.userId);
        assertTrue(Main.hideIdle);
        assertEquals(99, Main.loginStatus);
        shown(ConnectionScreen.instance);
    }

    @Test
    public void chatSettingsComeBackOnlyFromEightFields() throws Exception {
        Main.settings.contacts.addElement(new ContactId("bob"));
        Main.settings.contacts.addElement(new ContactId("carol"));
        Main.saveSettings(false, true);
        Main.loadSettings(false, true);
        assertEquals("bob", ((ContactId) Main.settings.contacts.elementAt(0)).value());
        assertEquals(2, Main.settings.contacts.size());

        // A new SettingsStore holds only key 31, so its flush overwrites record 1 of dbset with
        // that single pair and drops every other saved setting.
        SettingsStore s = new SettingsStore("dbset");
        // Courier#12#true has three #-separated fields, and per the test name a chat entry is read
        // back only from eight, so no contacts load.
        s.put("31", "Courier#12#true");
        s.flush();
        s.close();
        Main.loadSettings(false, true);
        assertEquals(0, Main.settings.contacts.size());

        RecordStore.deleteRecordStore("dbset");
        Main.loadSettings(false, true);
        // Without the store every setting takes its default: port 5050, ping 30 and 50 messages,
        // which sum to 5130.
        assertEquals(5050 + 30 + 50, Main.serverPort + Main.pingInterval + Main.maxMessages);
    }

    @Test
    public void onlyAPendingSaveWritesTheUser() {
        Main.userId = "dave";
        // With pendingSave unset this save writes nothing, so the reload brings back a user other
        // than dave.
        Main.savePendingSettings();
        Main.loadSettings(true, false);
        assertNotEquals("dave", Main.userId);
        Main.userId = "dave";
        Main.pendingSave = true;
        Main.savePendingSettings();
        Main.loadSettings(true, false);
        assertEquals("dave", Main.userId);
        assertFalse(Main.pendingSave);
    }

    @Test
    public void signInShowsTheGroupsAndLogOffReturns() throws Exception {
        signIn("alice", "alice1");
        assertEquals("[Friends,   bob, Work,   carol]", Main.friendListScreen.rows.toString());
        // Signing in grows the friend list form's commands from 8 to 18, and Log Off brings them
        // back to 8.
        assertEquals(18, commands(FriendListForm.instance).size());
        command(FriendListForm.instance, "Log Off");
        shown(ConnectionScreen.instance);
        assertEquals(8, commands(FriendListForm.instance).size());
    }

    @Test
    public void wrongPasswordIsShownOnTheConnectionScreen() throws Exception {
        Main.userId = "alice";
        Main.userPassword = "nope";
        command(ConnectionScreen.instance, "Connect");
        // The server answers a wrong password with FAIL and closes the socket; its text reaches
        // the connection screen's lines and mode stays at 2.
        waitFor(() -> Main.connectionScreen.lines.toString().contains("wrong id or password"));
        assertEquals(2, Main.mode);
    }

    @Test
    public void autoConnectSignsInAfterLoading() throws Exception {
        Main.userId = "carol";
        Main.userPassword = "carol1";
        Main.autoConnect = true;
        // Feeds the loading screen's Exit action as if loading had finished; autoConnect is
        // cleared right after, so later tests sharing Main's statics do not connect on their own.
        Main.instance.handleExitAction("FrameLoading", "Exit", "After Continue");
        Main.autoConnect = false;
        waitFor(() -> Main.mode == 4);
    }

    @Test
    public void chatLinesGoBothWaysAndLeftRightWalkTheWindows() throws Exception {
        signIn("alice", "alice1");
        // Bob must be online before alice sends, since the server relays only to users in its
        // online map.
        Peer bob = new Peer("bob");
        command(FriendListForm.instance, "Chat");
        send(ChatWindow.instance, "hello bob");
        // Alice's line names bob in its second field, and the server swaps in the sender, so bob
        // reads alice there; his reply reaches alice with bob in that field.
        assertEquals("MSG\talice\thello bob", bob.in.readUTF());
        bob.send("MSG\talice\thi alice");
        waitFor(() -> Main.chatManager.chatList.contact("bob").lines.contains("bob: hi alice"));
        shown(ChatWindow.instance);

        ChatWindow.instance.keyPressed(ChatWindow.instance.getKeyCode(Canvas.LEFT));
        shown(ConnectionScreen.instance);
        ConnectionScreen.instance.keyPressed(ConnectionScreen.instance.getKeyCode(Canvas.RIGHT));
        shown(ChatWindow.instance);
        command(ChatWindow.instance, "Close");
        assertEquals(-1, Main.screenStack.find("chat-bob", false));
    }

    @Test
    public void messageToAnotherWindowOpensANotification() throws Exception {
        signIn("alice", "alice1");
        // Alice has no chat open with carol, so the relayed line raises a NotifyWindow instead.
        new Peer("carol").send("MSG\talice\tare you there");
        command(current(NotifyWindow.class), "Open");
        shown(ChatWindow.instance);
        assertTrue(Main.chatManager.chatList.contact("carol").lines.contains("carol: are you there"));
    }

    @Test
    public void strangerChatIsClearedAndClosed() throws Exception {
        signIn("alice", "alice1");
        // Dave is typed by hand and is not in alice's groups; he is not online, so the server
        // drops what alice sends him.
        command(FriendListForm.instance, "New Private Chat");
        TextBox box = current(TextBox.class);
        box.setString("dave");
        command(box, "OK");
        send(ChatWindow.instance, "who are you");
        Contact dave = Main.chatManager.chatList.contact("dave");
        assertTrue(dave.temporary && dave.lines.size() == 1);

        command(FriendListForm.instance, "Clear All Chat");
        assertEquals(0, dave.lines.size());
        assertFalse(Main.friendListScreen.rows.contains(dave));
        // Clearing empties dave's lines and drops him from the rows but keeps his window past
        // index 0; only Close All Chat removes it.
        assertTrue(Main.screenStack.find("chat-dave", false) > 0);
        command(FriendListForm.instance, "Close All Chat");
        assertEquals(-1, Main.screenStack.find("chat-dave", false));
    }

    @Test
    public void conferenceLineReachesTheMembers() throws Exception {
        signIn("alice", "alice1");
        Peer bob = new Peer("bob");
        command(FriendListForm.instance, "New Conference");
        send(ConferenceWindow.instance, "all here");
        // The server sends every member except the sender CONF, conference id, sender, members and
        // text; field 1 is the id the client chose, so it is skipped here and reused in bob's
        // reply.
        String[] f = bob.in.readUTF().split("\t");
        assertEquals("CONF alice alice,bob all here", f[0] + " " + f[2] + " " + f[3] + " " + f[4]);
        bob.send("CONF\t" + f[1] + "\talice,bob\tyes");
        // Bob's reply reaches alice with bob as the sender and lands in the newest conference of
        // the session's list.
        waitFor(() -> ((Conference) Main.sessionStore.data.primaryList.lastElement()).lines.contains("bob: yes"));
    }

    @Test
    public void moveFriendToAGroupAndToANewOneButNotOnClose() throws Exception {
        signIn("bob", "bob1");
        // The server applies moves to bob's account in its memory and keeps them for the rest of
        // the run, so the second sign-in gets the moved groups back.
        move(1, 0, "");
        move(3, 1, "Old");
        assertEquals("[Friends, Work,   carol, Old,   alice]", Main.friendListScreen.rows.toString());
        Main.friendListScreen.select(2);
        command(FriendListForm.instance, "Move Friend");
        command(MoveFriendForm.instance, "Close");
        shown(FriendListForm.instance);
        command(FriendListForm.instance, "Move Friend");
        // the session ends with the form still open
        signIn("bob", "bob1");
        assertEquals("[Friends, Work,   carol, Old,   alice]", Main.friendListScreen.rows.toString());
        Main.friendListScreen.select(2);
        command(FriendListForm.instance, "Move Friend");
        assertEquals(4, MoveFriendForm.instance.size());
    }

    @Test
    public void infoCommandsShowAlerts() throws Exception {
        signIn("alice", "alice1");
        assertEquals("ID: bob\nGroup: Friends", alert("Info Friend"));
        assertEquals("ID: alice\nStatus: 99", alert("Info User"));
        assertTrue(alert("System Info").startsWith("Free memory: "));
        assertEquals("Version " + Constants.version, alert("About"));
    }

    private static void move(int row, int choice, String newGroup) throws Exception {
        Main.friendListScreen.select(row);
        command(FriendListForm.instance, "Move Friend");
        Form form = MoveFriendForm.instance;
        // Per the indexes used here, item 2 of the move form chooses an existing group and item 3
        // names a new one.
        assertEquals(4, form.size());
        ((ChoiceGroup) form.get(2)).setSelectedIndex(choice, true);
        ((TextField) form.get(3)).setString(newGroup);
        command(form, "Move");
    }

    private static String alert(String label) throws Exception {
        // Shows the friend list first, since the previous call leaves an Alert on screen.
        Main.showCanvas(FriendListForm.instance);
        shown(FriendListForm.instance);
        command(FriendListForm.instance, label);
        return current(Alert.class).getString();
    }

    /** Signs in with the friend on the second row selected. */
    private static void signIn(String id, String password) throws Exception {
        // Restarting first ends any session still open, as when a test signs in a second time.
        Restarter.restart(Main.chatManager);
        Main.userId = id;
        Main.userPassword = password;
        command(ConnectionScreen.instance, "Connect");
        waitFor(() -> Main.mode == 4);
        shown(FriendListForm.instance);
        Main.friendListScreen.select(1);
    }

    private static void send(Displayable window, String text) throws Exception {
        shown(window);
        command(window, "Send");
        TextBox box = current(TextBox.class);
        box.setString(text);
        command(box, "OK");
    }

    /** Fires the displayable's command with that label, as a press of it does. */
    static void command(Displayable d, String label) throws Exception {
        // The commands and the listener are not reachable through the MIDP API, so both come from
        // the emulator's non-public methods by reflection; the listener then runs on the test
        // thread.
        for (Object c : commands(d)) {
            if (((Command) c).getLabel().equals(label)) {
                Method m = Displayable.class.getDeclaredMethod("getCommandListener");
                m.setAccessible(true);
                ((CommandListener) m.invoke(d)).commandAction((Command) c, d);
                return;
            }
        }
        fail("no command " + label);
    }

    private static Vector commands(Displayable d) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    private static void shown(Displayable d) throws Exception {
        waitFor(() -> Main.display.getCurrent() == d);
    }

    private static <T> T current(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(Main.display.getCurrent()));
        return type.cast(Main.display.getCurrent());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 polls 50 ms apart, about ten seconds; the final assert turns a timeout into
        // a failure.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** A second user, speaking the wire format straight to the stand-in. */
    static final class Peer {
        final DataInputStream in;
        final DataOutputStream out;

        Peer(String id) throws Exception {
            Socket socket = new Socket("localhost", port);
            // Reads time out after 5 s, so a line that never comes fails the test instead of
            // hanging it.
            socket.setSoTimeout(5000);
            this.in = new DataInputStream(socket.getInputStream());
            this.out = new DataOutputStream(socket.getOutputStream());
            // The password is the id followed by 1, as in alice1; the server reads no field after
            // the password.
            this.send("LOGIN\t" + id + "\t" + id + "1\t1.0");
            // Skips the GROUP lines the server sends before OK.
            while (!this.in.readUTF().equals("OK")) {
                continue;
            }
        }

        void send(String line) throws Exception {
            this.out.writeUTF(line);
            this.out.flush();
        }
    }
}
