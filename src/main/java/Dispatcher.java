/**
 * The thread that signs in and then reads the server.
 */
public final class Dispatcher {

    private static Thread thread;

    public static void start(Runnable reader) {
        thread = new Thread(reader);
        thread.start();
    }

    /** After stop the old thread no longer counts as the reader. */
    public static void stop() {
        thread = null;
    }

    public static boolean isReader(Thread t) {
        return t == thread;
    }
}
