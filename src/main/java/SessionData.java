import java.util.Vector;

public final class SessionData {

    /** The open conferences. */
    public Vector primaryList = new Vector();

    /** The notifications. */
    public Vector secondaryList = new Vector();
}
