/**
 * A module that shutdownModules stops. It holds nothing yet.
 */
public final class Alerts {

    public static void clear() {
    }
}
