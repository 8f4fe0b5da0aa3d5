/**
 * Display.vibrate(0) switches off any vibration running on Main's display.
 */
public final class Vibrator {

    public static void stop() {
        Main.display.vibrate(0);
    }
}
