/**
 * A named source of exit events. Its owner gets each event when it is an ActionListener.
 */
public final class Frame {

    private final String name;
    private Object owner;

    public Frame(String name) {
        this.name = name;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }

    public void reset() {
        this.owner = null;
    }

    public void close() {
        this.reset();
    }

    public void fireEvent(String button, String action) {
        if (this.owner instanceof ActionListener) {
            ((ActionListener) this.owner).handleExitAction(this.name, button, action);
        }
    }

    /**
     * Mode 1 of the loading frame: the chat manager is started straight away.
     */
    public static void start(ChatManager chatManager, Object owner) {
        chatManager.connect(0);
    }
}
