/**
 * The sender name and message text behind one notification.
 */
public final class Notification {

    public final String name;
    public final String text;

    public Notification(String name, String text) {
        this.name = name;
        this.text = text;
    }
}
