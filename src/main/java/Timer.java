/*
 * start schedules a task that sends "PING" through the given ChatManager every Main.pingInterval
 * seconds, the first one period after starting; cancel stops it and clears the field.
 */
import java.util.TimerTask;

/**
 * Sends a PING every pingInterval seconds while signed in.
 */
public final class Timer {

    private static java.util.Timer timer;

    public static void start(final ChatManager chatManager) {
        long period = Main.pingInterval * 1000L;
        timer = new java.util.Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                chatManager.send("PING");
            }
        }, period, period);
    }

    public static void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
