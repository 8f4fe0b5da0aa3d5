/**
 * A module that shutdownModules stops. It holds nothing yet.
 */
public final class Queue {

    public static void clear() {
    }
}
