/**
 * Cancelling only zeroes Main.retryCount; nothing else is stopped.
 */
public final class Reconnector {

    public static void cancel() {
        Main.retryCount = 0;
    }
}
