/**
 * A module that shutdownModules stops. It holds nothing yet.
 */
public final class Cleanup {

    public static void run() {
    }
}
