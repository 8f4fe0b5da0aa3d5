import java.util.Vector;

/**
 * The open windows in order, one of them current. Selecting an entry hands it to the listener.
 */
public final class ScreenStack {

    private final ScreenListener listener;
    private final Vector entries = new Vector();
    private int current = -1;

    public ScreenStack(ScreenListener listener) {
        this.listener = listener;
    }

    public int size() {
        return this.entries.size();
    }

    public ScreenEntry get(int i) {
        return i >= 0 && i < this.entries.size() ? (ScreenEntry) this.entries.elementAt(i) : null;
    }

    public int currentIndex() {
        return this.current;
    }

    /** The index of the window with that id, or -1. No caller sets the flag. */
    public int find(String id, boolean flag) {
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.get(i).id.equals(id)) {
                return i;
            }
        }

        return -1;
    }

    public int add(String id, String name, Object data, int state) {
        this.entries.addElement(new ScreenEntry(id, name, data, state));
        return this.entries.size() - 1;
    }

    /** The current entry stays current. */
    public int insert(int index, String id, String name, Object data, int state) {
        this.entries.insertElementAt(new ScreenEntry(id, name, data, state), index);

        if (index <= this.current) {
            this.current++;
        }

        return index;
    }

    public void remove(int i) {
        if (this.get(i) != null) {
            this.entries.removeElementAt(i);

            if (i < this.current || this.current >= this.entries.size()) {
                this.current--;
            }
        }
    }

    public void clearType(String name) {
        for (int i = this.entries.size() - 1; i >= 0; i--) {
            if (this.get(i).name.equals(name)) {
                this.remove(i);
            }
        }
    }

    public void clear() {
        this.entries.removeAllElements();
        this.current = -1;
    }

    /** Selects entry i, or the last entry when i is past it. */
    public void setCurrent(int i) {
        this.current = Math.min(i, this.entries.size() - 1);
        this.listener.handleScreenCommand("Show", this.current);
    }
}
