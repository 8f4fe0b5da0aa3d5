/**
 * Receives the exit events that a Frame fires for its owner.
 */
public interface ActionListener {

    int handleExitAction(String frame, String button, String action);
}
