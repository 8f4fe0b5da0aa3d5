/**
 * A module that shutdownModules stops. It holds nothing yet.
 */
public final class Sender {

    public static void stop() {
    }
}
