/**
 * One window of the ScreenStack: id is the window name ("chat-bob"), name the screen name
 * ("FrmChat").
 */
public final class ScreenEntry {

    public final String id;
    public final String name;
    public Object data;
    public int state;

    public ScreenEntry(String id, String name, Object data, int state) {
        this.id = id;
        this.name = name;
        this.data = data;
        this.state = state;
    }
}
