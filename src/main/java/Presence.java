/**
 * Resetting only sets Main.loginStatus back to 99.
 */
public final class Presence {

    public static void reset() {
        Main.loginStatus = 99;
    }
}
