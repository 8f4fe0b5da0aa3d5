/*
 * Acts as the MIDlet entry point and as the global hub that every screen and module reaches
 * through static fields. The constructor binds the display and starts the main canvas. Options and
 * credentials are saved to and loaded from two SettingsStore records, "dbid" and "dbset", under
 * numeric string keys. Open windows are tracked as named entries in a ScreenStack: each open/close
 * helper finds an entry by window name, adds, updates or removes it, then calls
 * refreshCurrentScreen to bring the current entry forward. quit runs the teardown in order (save,
 * stop modules, close screens, release shared objects) before notifying the platform.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/*
Application starting point.
*/
public class Main extends MIDlet implements ActionListener, ScreenListener {

    /**
     * Set by the constructor; quit calls notifyDestroyed through it, so quit needs the MIDlet to
     * have been constructed.
     */
    public static Main instance = null;

    /**
     * Obtained in the constructor; every show* and backlight helper goes through it.
     */
    public static Display display = null;

    /**
     * Captured once, when the class is initialized.
     */
    public static long startTime = System.currentTimeMillis();

    /**
     * Checked by refreshMenus (4 gives the full friend-list menu) and by handleExitAction (1
     * starts the frame, anything else becomes 2).
     */
    public static int mode = 0;
    public static int screenState;
    public static int retryCount = 0;

    /**
     * Read from key "0" of "dbid"; saveSettings always writes the literal "2.2" under that key.
     */
    public static String dbVersion;
    public static String serverHost;
    public static int serverPort;
    public static int proxyType = 0;
    public static int proxyPort = 0;
    public static int keepAliveInterval = 0;
    public static int pingInterval;
    public static int maxMessages;
    public static boolean autoConnect = false;
    public static boolean soundEnabled;
    public static boolean showOffline = false;
    public static boolean vibrateOnMessage;
    public static boolean autoScroll = false;
    public static boolean backlightFlash = false;
    public static boolean backlightDimmed = false;
    public static boolean hideStatus = false;
    public static boolean hideIdle = false;
    public static boolean notifyOnMessage;
    public static boolean notifyOnLogin;
    public static boolean logEnabled = false;

    /**
     * Replaced on every options load; saveSettings dereferences it, so options must be loaded
     * before they are saved.
     */
    public static ChatSettings settings = null;
    public static ThemeColor backgroundColor = null;
    public static ThemeColor textColor = null;
    public static ThemeColor selectionColor = null;

    /**
     * When set, savePendingSettings writes the user record once and clears the flag.
     */
    public static boolean pendingSave = false;

    public static String userId;
    public static String userPassword;
    public static int loginStatus;
    public static String clientVersion;
    public static boolean hasRestarted = false;

    public static Notifier notifier = null;
    public static ChatWindowScreen messageDispatcher = null;
    public static ScreenEntryList friendListScreen = null;
    public static ScreenHistory connectionScreen = null;
    public static ScreenStack screenStack = null;
    public static ChatManager chatManager = null;
    public static SessionState sessionStore = null;

    /**
     * StringUtil.init runs before anything else. The descriptor's MIDlet-Version overrides
     * Constants.version only when it is present and non-empty. An existing MainCanvas is reused.
     * Its helper is initialised and linked to this MIDlet before the canvas is shown and started.
     */
    public Main() {
        StringUtil.init();

        display = Display.getDisplay(this);
        instance = this;

        String version = this.getAppProperty("MIDlet-Version");

        if (version != null && version.length() > 0) {
            Constants.version = version;
        }

        if (MainCanvas.instance == null) {
            MainCanvas.instance = new MainCanvas();
        }

        MainCanvas.instance.helper.init();
        MainCanvas.instance.helper.setMidlet(this);
        MainCanvas.instance.repaint();
        showCanvas(MainCanvas.instance);
        MainCanvas.instance.start();
    }

    /**
     * Nothing happens here; all setup is done in the constructor.
     */
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    /**
     * Releases shared objects whether or not the destroy is unconditional.
     */
    protected void destroyApp(boolean unconditional) {
        releaseResources();
    }

    /**
     * Each shared object is cleared or shut down, then nulled. The null checks turn a second call
     * into a no-op, for example when quit has already released everything.
     */
    private static void releaseResources() {
        if (friendListScreen != null) {
            friendListScreen.clear();
            friendListScreen = null;
        }

        if (connectionScreen != null) {
            connectionScreen.clear();
            connectionScreen = null;
        }

        if (screenStack != null) {
            screenStack.clear();
            screenStack = null;
        }

        if (chatManager != null) {
            chatManager.shutdown();
            chatManager = null;
        }

        if (sessionStore != null) {
            // Both session lists are emptied before their references are dropped, so anything else
            // that still holds the vectors sees them empty.
            if (sessionStore.data != null) {
                SessionData data = sessionStore.data;
                data.primaryList.removeAllElements();
                data.primaryList = null;
                data.secondaryList.removeAllElements();
                data.secondaryList = null;
                sessionStore.data = null;
            }

            sessionStore = null;
        }

        if (notifier != null) {
            notifier.shutdown();
            notifier = null;
        }

        if (messageDispatcher != null) {
            messageDispatcher.shutdown();
            messageDispatcher = null;
        }
    }

    /**
     * Settings are saved first, while the static values are still loaded. Modules are then stopped
     * with the restart flag, every screen is closed including the connection screen, and shared
     * objects are freed. The platform is notified last.
     */
    public static void quit(boolean saveUser, boolean saveOptions) {
        saveSettings(saveUser, saveOptions);

        shutdownModules(true);
        closeScreens(true);
        releaseResources();

        instance.notifyDestroyed();
    }

    /**
     * Rebuilds the friend-list command bar in three steps: attach, add the commands, set the
     * listener. In mode 4 the bar gets 18 commands; in any other mode it gets 8, all without the
     * status, log-off, new-chat and friend/group editing entries. Each other open window is then
     * refreshed.
     */
    public static void refreshMenus() {
        if (FriendListForm.instance != null) {
            FriendListForm.instance.update(false);
            FriendListForm frmFriend = FriendListForm.instance;

            // attach must come before addCommand, and setListener after the last command.
            frmFriend.commandBar.attach(frmFriend);

            if (mode == 4) {
                frmFriend.commandBar.addCommand("Chat");
                frmFriend.commandBar.addCommand("Status");
                frmFriend.commandBar.addCommand("Log Off");
                frmFriend.commandBar.addCommand("New Private Chat");
                frmFriend.commandBar.addCommand("New Conference");
                frmFriend.commandBar.addCommand("Info Friend");
                frmFriend.commandBar.addCommand("Info User");
                frmFriend.commandBar.addCommand("Clear All Chat");
                frmFriend.commandBar.addCommand("Close All Chat");
                frmFriend.commandBar.addCommand("Add Friend");
                frmFriend.commandBar.addCommand("Remove Friend");
                frmFriend.commandBar.addCommand("Move Friend");
                frmFriend.commandBar.addCommand("Stealth Friend");
                frmFriend.commandBar.addCommand("Ignore Friend");
                frmFriend.commandBar.addCommand("Rename Group");
                frmFriend.commandBar.addCommand("System Info");
                frmFriend.commandBar.addCommand("Setting");
                frmFriend.commandBar.addCommand("About");
            } else {
                frmFriend.commandBar.addCommand("Chat");
                frmFriend.commandBar.addCommand("Info Friend");
                frmFriend.commandBar.addCommand("Info User");
                frmFriend.commandBar.addCommand("Clear All Chat");
                frmFriend.commandBar.addCommand("Close All Chat");
                frmFriend.commandBar.addCommand("System Info");
                frmFriend.commandBar.addCommand("Setting");
                frmFriend.commandBar.addCommand("About");
            }

            frmFriend.commandBar.setListener(frmFriend, frmFriend);
        }

        if (ChatWindow.instance != null) {
            ChatWindow.instance.refresh();
        }

        if (ConferenceWindow.instance != null) {
            ConferenceWindow.instance.refresh();
        }

        if (NotifyWindow.instance != null) {
            NotifyWindow.instance.refresh();
        }

        if (ConnectionScreen.instance != null) {
            ConnectionScreen.instance.refresh();
        }

        if (AuxiliaryScreen.instance != null) {
            AuxiliaryScreen.instance.refresh();
        }
    }

    /**
     * Each part of the friend-list form is disposed and nulled, then the chat, conference, notify
     * and auxiliary windows are closed. The connection screen is reset only when all is true, so a
     * partial close keeps it.
     */
    public static void closeScreens(boolean all) {
        if (FriendListForm.instance != null) {
            FriendListForm frmFriend = FriendListForm.instance;

            if (frmFriend.friendList != null) {
                frmFriend.friendList.dispose();
                frmFriend.friendList = null;
            }

            if (frmFriend.commandBar != null) {
                frmFriend.commandBar.dispose();
                frmFriend.commandBar = null;
            }

            if (frmFriend.friendDisplay != null) {
                frmFriend.friendDisplay.dispose();
                frmFriend.friendDisplay = null;
            }

            FriendListForm.instance = null;
        }

        ChatWindow.close();
        ConferenceWindow.close();

        if (NotifyWindow.instance != null) {
            NotifyWindow.instance.close();
            NotifyWindow.instance = null;
        }

        if (AuxiliaryScreen.instance != null) {
            AuxiliaryScreen.instance.close();
            AuxiliaryScreen.instance = null;
        }

        if (all) {
            ConnectionScreen.reset();
        }
    }

    /**
     * Stops every module in this fixed order. When restart is true, it finishes with
     * Restarter.restart().
     */
    public static void shutdownModules(boolean restart) {
        Registry.reset();
        Timer.cancel();
        Dispatcher.stop();
        MoveFriendForm.dispose();
        Cleanup.run();
        Vibrator.stop();
        Queue.clear();
        Sender.stop();
        Logger.close();
        AppSounds.stop();
        Backlight.release();
        MainCanvas.reset();
        CanvasHelper.release();
        Presence.reset();
        Alerts.clear();
        Reconnector.cancel();

        if (restart) {
            Restarter.restart();
        }
    }

    /**
     * A Preferences object is built before any store is opened. The user record holds keys 0, 2, 3
     * and 6. The options record holds keys 9 to 30, with 241 for hideIdle, plus key 31, which
     * packs the chat settings into eight '#'-separated fields. Example: face Arial, size 10, three
     * false styles, small size 10, default contact X and contacts a and b give
     * "Arial#10#false#false#false#10#X#a,b".
     */
    public static void saveSettings(boolean saveUser, boolean saveOptions) {
        new Preferences();

        if (saveUser) {
            SettingsStore s = new SettingsStore("dbid");
            s.put("0", "2.2");
            s.put("2", userId);
            s.put("3", userPassword);
            s.put("6", loginStatus);
            s.flush();
            s.close();
        }

        if (saveOptions) {
            SettingsStore s = new SettingsStore("dbset");
            s.put("9", serverHost);
            s.put("10", serverPort);
            s.put("13", proxyType);
            s.put("14", proxyPort);
            s.put("15", keepAliveInterval);
            s.put("16", pingInterval);
            s.put("17", maxMessages);
            s.put("18", autoConnect);
            s.put("19", soundEnabled);
            s.put("20", showOffline);
            s.put("21", vibrateOnMessage);
            s.put("22", autoScroll);
            s.put("23", backlightFlash);
            s.put("24", hideStatus);
            s.put("241", hideIdle);
            s.put("25", notifyOnMessage);
            s.put("26", notifyOnLogin);
            s.put("27", logEnabled);
            s.put("28", ThemeColor.encode(backgroundColor));
            s.put("29", ThemeColor.encode(textColor));
            s.put("30", ThemeColor.encode(selectionColor));

            StringBuffer b = new StringBuffer();
            b.append(settings.fontFace);
            b.append("#" + settings.fontSize);
            b.append("#" + settings.boldText);
            b.append("#" + settings.italicText);
            b.append("#" + settings.underlineText);
            b.append("#" + settings.smallFontSize);
            b.append("#" + settings.defaultContact.value());

            StringBuffer contacts = new StringBuffer();
            int j = settings.contacts.size();

            for (int i = 0; i < j; i++) {
                ContactId contact = (ContactId) settings.contacts.elementAt(i);

                if (contact != null) {
                    // A comma is written before every contact except the one at index 0, giving
                    // "a,b".
                    if (i == 0) {
                        contacts.append(contact.value());
                    } else {
                        contacts.append("," + contact.value());
                    }
                }
            }

            b.append("#" + contacts.toString());

            s.put("31", b.toString());
            s.flush();
            s.close();
        }
    }

    /**
     * Each missing key falls back to the default given here, such as port 5050, ping 30 and 50
     * messages. loginStatus is always set to 99 and clientVersion to Constants.defaultVersion,
     * whatever is stored. hasRestarted is cleared.
     */
    public static void loadSettings(boolean loadUser, boolean loadOptions) {
        new Preferences();

        if (loadUser) {
            SettingsStore s = new SettingsStore("dbid");
            s.open();
            dbVersion = s.get("0", "");
            userId = s.get("2", "");
            userPassword = s.get("3", "");
            // The status stored under key "6" by saveSettings is not read back.
            loginStatus = 99;
            clientVersion = Constants.defaultVersion;
            hasRestarted = false;
            s.close();
        }

        if (loadOptions) {
            SettingsStore s = new SettingsStore("dbset");
            s.open();
            serverHost = s.get("9", "scs.msg.yahoo.com");
            serverPort = s.get("10", 5050);
            proxyType = s.get("13", 0);
            proxyPort = s.get("14", 0);
            keepAliveInterval = s.get("15", 0);
            pingInterval = s.get("16", 30);
            maxMessages = s.get("17", 50);
            autoConnect = s.get("18", false);
            soundEnabled = s.get("19", true);
            showOffline = s.get("20", false);
            vibrateOnMessage = s.get("21", true);
            autoScroll = s.get("22", false);
            backlightFlash = s.get("23", false);
            hideStatus = s.get("24", false);
            hideIdle = s.get("241", false);
            notifyOnMessage = s.get("25", true);
            notifyOnLogin = s.get("26", true);
            logEnabled = s.get("27", false);
            backgroundColor = ThemeColor.parse(0, s.get("28", ""));
            textColor = ThemeColor.parse(1, s.get("29", ""));
            selectionColor = ThemeColor.parse(2, s.get("30", ""));

            String info = s.get("31", "");
            // An empty or malformed record yields a field count other than 8.
            String[] fields = StringUtil.split(info, "#");

            ChatSettings chatSettings = new ChatSettings();

            // The stored fields are applied only when exactly eight are present. Otherwise a fresh
            // ChatSettings with its own defaults is kept.
            if (fields.length == 8) {
                chatSettings.fontFace = StringUtil.parseString(fields[0], "Arial");
                chatSettings.fontSize = StringUtil.parseInt(fields[1], 10);
                chatSettings.boldText = StringUtil.parseBoolean(fields[2]);
                chatSettings.italicText = StringUtil.parseBoolean(fields[3]);
                chatSettings.underlineText = StringUtil.parseBoolean(fields[4]);
                chatSettings.smallFontSize = StringUtil.parseInt(fields[5], 10);
                chatSettings.defaultContact = new ContactId(fields[6]);
                // Any contacts the ChatSettings constructor added are discarded, so only the
                // stored list remains.
                chatSettings.contacts.removeAllElements();

                String[] ids = StringUtil.split(fields[7], ",");

                int j = ids.length;

                for (int i = 0; i < j; i++) {
                    // Each id is trimmed, so "a, b" yields "a" and "b".
                    ContactId contact = new ContactId(ids[i].trim());
                    chatSettings.contacts.addElement(contact);
                }
            }

            settings = chatSettings;
            s.close();
        }
    }

    public static void savePendingSettings() {
        if (pendingSave) {
            saveSettings(true, false);
            pendingSave = false;
        }
    }

    /**
     * When keepState is false and the current entry's window already exists, that window is
     * updated in place and setCurrent is skipped. Chat, notify and conference entries get states
     * 1, 3 and 5. Example: the current entry is "FrmChat" and ChatWindow.instance is non-null, so
     * the state becomes 1 and activate() runs. In every other case, including keepState true, the
     * entry is re-selected through setCurrent.
     */
    public static void refreshCurrentScreen(boolean keepState) {

        int i = screenStack.currentIndex();

        boolean done = false;
        ScreenEntry entry;

        if (!keepState) {
            entry = screenStack.get(i);

            if (entry != null && entry.name != null) {
                if (entry.name.equals("FrmFriend")) {
                    if (FriendListForm.instance != null) {
                        done = true;
                        FriendListForm.instance.repaint();
                    }
                } else if (entry.name.equals("FrmChat")) {
                    if (ChatWindow.instance != null) {
                        done = true;
                        entry.state = 1;
                        ChatWindow.instance.activate();
                    }
                } else if (entry.name.equals("FrmNotify")) {
                    if (NotifyWindow.instance != null) {
                        done = true;
                        entry.state = 3;
                        NotifyWindow.instance.repaint();
                    }
                } else if (entry.name.equals("FrmConference")) {
                    if (ConferenceWindow.instance != null) {
                        done = true;
                        entry.state = 5;
                        ConferenceWindow.instance.activate();
                    }
                }
            }
        }

        if (!done) {
            screenStack.setCurrent(i);
        }
    }

    /**
     * Looks up the connection entry by name. If none exists, one is inserted at position 0 with
     * state 3 and ConnectionScreen.instance as its data. Returns that index after refreshing.
     */
    public static int getConnectionScreenId() {
        int i = screenStack.find("system-connection", false);

        if (i < 0) {
            i = screenStack.insert(0,
                    "system-connection",
                    "FrmConnection",
                    ConnectionScreen.instance,
                    3);
        }

        refreshCurrentScreen(false);
        return i;
    }

    public static void closeConnectionScreen() {
        closeScreen("system-connection");
    }

    /**
     * Same as the connection lookup, but the entry's data is FriendListForm.instance and its state
     * is 0.
     */
    public static int getFriendListScreenId() {
        int i = screenStack.find("system-friendlist", false);

        if (i < 0) {
            i = screenStack.insert(0,
                    "system-friendlist",
                    "FrmFriend",
                    FriendListForm.instance,
                    0);
        }

        refreshCurrentScreen(false);
        return i;
    }

    /**
     * The window name lowercases the contact name, so "Bob" and "bob" share the entry "chat-bob".
     * A new entry starts in state 2.
     */
    public static int openChatWindow(Contact contact) {
        return openScreen("FrmChat",
                "chat-" + contact.name.toLowerCase(),
                contact,
                2);
    }

    public static void closeChatWindow(Contact contact) {
        closeScreen("chat-" + contact.name.toLowerCase());
    }

    /**
     * Keeps the chat entries but closes every contact and re-marks the chat entries, then selects
     * entry 0.
     */
    public static void clearAllChats() {
        updateScreenState("FrmChat", false, true);
    }

    /**
     * Removes every chat entry. The contact walk runs only when autoScroll is set.
     */
    public static void closeAllChats() {
        updateScreenState("FrmChat", true, autoScroll);
    }

    /**
     * The window name uses the conference id as is, without lowercasing. New entries start in
     * state 6.
     */
    public static int openConferenceWindow(Conference conference) {
        return openScreen("FrmConference",
                "conf-" + conference.id,
                conference,
                6);
    }

    public static void closeConferenceWindow(Conference conference) {
        closeScreen("conf-" + conference.id);
    }

    /**
     * Named from the lowercased notification name. New entries start in state 4.
     */
    public static int openNotifyWindow(Notification notification) {
        return openScreen("FrmNotify",
                "notify-" + notification.name.toLowerCase(),
                notification,
                4);
    }

    public static void closeNotifyWindow(Notification notification) {
        closeScreen("notify-" + notification.name.toLowerCase());
    }

    /**
     * When reset is true, every entry of the type is removed. When select is true and the type is
     * "FrmChat", each contact in each group is closed, and temporary contacts are also removed
     * from the chat list. The chat entries still on the stack from index 1 onward are set to state
     * 1, and StringUtil is re-initialised. Entry 0 is always selected at the end.
     */
    private static void updateScreenState(String name, boolean reset, boolean select) {
        if (reset) {
            screenStack.clearType(name);
        }

        if (select) {
            if (name.equals("FrmChat")) {
                if (chatManager != null && chatManager.chatList != null) {
                    ChatList chatList = chatManager.chatList;

                    int groupCount = chatList.groups.size();

                    for (int i = 0; i < groupCount; i++) {
                        ChatGroup group = chatList.getGroup(i);

                        if (group != null) {
                            int contactCount = group.contacts.size();

                            for (int j = 0; j < contactCount; j++) {
                                Contact contact = group.getContact(j);

                                if (contact != null) {
                                    // The temporary flag is read before close(), so the removal
                                    // decision uses the flag as it was before the contact was
                                    // closed.
                                    boolean remove = contact.temporary;
                                    contact.close();

                                    if (remove) {
                                        ChatList.removeContact(contact);
                                    }
                                }
                            }
                        }
                    }
                }

                int j = screenStack.size();

                // The loop starts at 1, so entry 0 is never touched here.
                for (int i = 1; i < j; i++) {
                    ScreenEntry entry = screenStack.get(i);

                    if (entry != null && entry.name.equals(name)) {
                        entry.state = 1;
                    }
                }
            }

            StringUtil.init();
        }

        screenStack.setCurrent(0);
    }

    /**
     * An existing entry is reused and its data replaced. Its state changes only when it is not the
     * current entry, so a visible window keeps its state. A missing entry is appended through add.
     * Returns the entry's index.
     */
    private static int openScreen(String screenName, String windowName, Object contact, int nextState) {
        int i = screenStack.find(windowName, false);

        if (i < 0) {
            i = screenStack.add(windowName, screenName, contact, nextState);
        } else {
            ScreenEntry entry = screenStack.get(i);
            entry.data = contact;

            if (i != screenStack.currentIndex()) {
                entry.state = nextState;
            }
        }

        refreshCurrentScreen(false);
        return i;
    }

    /**
     * The entry is removed and the same index is selected, so whichever entry shifts into that
     * slot becomes current. An unknown name only triggers a refresh.
     */
    private static void closeScreen(String name) {
        int i = screenStack.find(name, false);

        if (i >= 0) {
            screenStack.remove(i);
            screenStack.setCurrent(i);
        }

        refreshCurrentScreen(false);
    }

    /**
     * flashBacklight(10000) lights the screen for 10 seconds. The dimmed flag is cleared.
     */
    public static void restoreBacklight() {
        if (backlightFlash) {
            backlightDimmed = false;
            display.flashBacklight(10000);
        }
    }

    /**
     * 3600000 ms is one hour of backlight, used while a form, alert or text box is shown.
     */
    private static void keepBacklightOn() {
        if (backlightFlash) {
            backlightDimmed = true;
            display.flashBacklight(3600000);
        }
    }

    /**
     * Acts only if the given canvas is the one on screen, so background windows do not change the
     * backlight.
     */
    public static void restoreBacklightIfCurrent(Canvas screen) {
        if (display.getCurrent() == screen) {
            restoreBacklight();
        }
    }

    public static void keepBacklightIfCurrent(Canvas screen) {
        if (display.getCurrent() == screen) {
            keepBacklightOn();
        }
    }

    /**
     * Canvases get the 10-second backlight. Alerts, forms and text boxes below get the one-hour
     * backlight.
     */
    public static void showCanvas(Canvas canvas) {
        display.setCurrent(canvas);
        restoreBacklight();
    }

    public static void showAlert(Alert alert) {
        display.setCurrent(alert);
        keepBacklightOn();
    }

    public static void showForm(Form form) {
        display.setCurrent(form);
        keepBacklightOn();
    }

    public static void showTextBox(TextBox textBox) {
        display.setCurrent(textBox);
        keepBacklightOn();
    }

    /**
     * Reacts only to "Exit" from "FrameLoading". "After Continue" in mode 1 starts the frame with
     * the chat manager. In any other mode it sets mode 2, then either connects when autoConnect is
     * on and both credentials are non-empty, or calls Restarter.restart when autoConnect is off.
     * With autoConnect on and a credential missing, nothing happens. "After Close" ends the
     * MIDlet. MainCanvas is reset after any action from that frame. Always returns 0.
     */
    public final int handleExitAction(String frame, String button, String action) {
        if (frame.equals("FrameLoading") && button.equals("Exit")) {
            if (action.equals("After Continue")) {
                if (mode == 1) {
                    Frame.start(chatManager, null);
                } else {
                    mode = 2;

                    if (autoConnect) {
                        if (userId.length() > 0 && userPassword.length() > 0) {
                            chatManager.connect(0);
                        }
                    } else {
                        Restarter.restart(chatManager);
                    }
                }
            } else if (action.equals("After Close")) {
                notifyDestroyed();
            }

            MainCanvas.reset();
        }

        return 0;
    }

    /**
     * Shows the window that matches the entry's type, and sets the same states as
     * refreshCurrentScreen for chat, conference and notify. An entry without data or a name is
     * removed and its index re-selected. A missing entry at a non-negative id is handled the same
     * way. Because FrmFriend entries also need non-null data, one inserted while
     * FriendListForm.instance was null gets removed here.
     */
    public final int handleScreenCommand(String command, int windowId) {
        ScreenEntry entry = screenStack.get(windowId);

        if (entry != null) {
            if (entry.data != null && entry.name != null) {
                if (entry.name.equals("FrmFriend")) {
                    showCanvas(FriendListForm.instance);
                } else if (entry.name.equals("FrmConnection")) {
                    showCanvas(ConnectionScreen.instance);
                } else if (entry.name.equals("FrmChat")) {
                    entry.state = 1;
                    ChatWindow.open(this, (Contact) entry.data);
                } else if (entry.name.equals("FrmConference")) {
                    entry.state = 5;
                    ConferenceWindow.open(this, (Conference) entry.data);
                } else if (entry.name.equals("FrmNotify")) {
                    entry.state = 3;
                    Notification notification = (Notification) entry.data;

                    // The notify window is created lazily. Its frame is reset and given this
                    // MIDlet as owner before the notification is set and shown.
                    if (NotifyWindow.instance == null) {
                        NotifyWindow.instance = new NotifyWindow();
                    }

                    NotifyWindow.instance.frame.reset();
                    NotifyWindow.instance.frame.setOwner(this);
                    NotifyWindow.instance.setNotification(notification);
                    showCanvas(NotifyWindow.instance);
                }
            } else {
                screenStack.remove(windowId);
                screenStack.setCurrent(windowId);
            }
        } else if (windowId >= 0) {
            screenStack.remove(windowId);
            screenStack.setCurrent(windowId);
        }

        return 0;
    }
}
