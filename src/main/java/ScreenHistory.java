/*
 * Collects connection-screen lines; add appends and repaints the connection screen when one
 * exists, and clear only empties the list.
 */
import java.util.Vector;

/**
 * The lines that the connection screen shows.
 */
public final class ScreenHistory {

    public final Vector lines = new Vector();

    public void add(String line) {
        this.lines.addElement(line);

        if (ConnectionScreen.instance != null) {
            ConnectionScreen.instance.refresh();
        }
    }

    public void clear() {
        this.lines.removeAllElements();
    }
}
