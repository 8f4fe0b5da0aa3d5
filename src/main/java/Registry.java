/**
 * A module that shutdownModules stops. It holds nothing yet.
 */
public final class Registry {

    public static void reset() {
    }
}
