/*
 * Starts the MIDlet and changes serverPort, then fires Exit on the connection screen. It checks
 * that the port was saved, that Main's modules and window singletons are null, and that
 * hasRestarted is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Exit on the connection screen, in a JVM of its own, since the MIDlet ends.
 */
public class QuitTest {

    @Test
    public void exitSavesTheOptionsAndReleasesTheModules() throws Exception {
        // With --rms memory the record stores live in this JVM, so loadSettings after Exit reads
        // what Exit saved.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        Main.serverPort = 6060;
        MessengerTest.command(ConnectionScreen.instance, "Exit");
        Main.loadSettings(false, true);
        assertEquals(6060, Main.serverPort);
        assertNull(Main.chatManager);
        assertNull(Main.screenStack);
        assertNull(Main.sessionStore);
        assertNull(Main.notifier);
        assertNull(Main.messageDispatcher);
        assertNull(Main.friendListScreen);
        assertNull(Main.connectionScreen);
        assertNull(FriendListForm.instance);
        assertNull(ConnectionScreen.instance);
        assertNull(MainCanvas.instance);
        assertTrue(Main.hasRestarted);
    }
}
