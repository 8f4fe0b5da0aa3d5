/**
 * Receives the entry that a ScreenStack selects.
 */
public interface ScreenListener {

    int handleScreenCommand(String command, int windowId);
}
