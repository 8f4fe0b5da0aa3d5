/**
 * Holds the session's SessionData, created along with the state.
 */
public final class SessionState {

    public SessionData data = new SessionData();
}
