/**
 * A module that shutdownModules stops. It holds nothing yet.
 */
public final class Logger {

    public static void close() {
    }
}
