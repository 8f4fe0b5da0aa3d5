import java.util.Vector;

public final class Conference {

    public final String id;
    public final String members;
    public final Vector lines = new Vector();

    /** members are the comma-joined ids of everyone in it. */
    public Conference(String id, String members) {
        this.id = id;
        this.members = members;
    }
}
