import javax.microedition.lcdui.AlertType;

/**
 * Sounds and vibrates for a new message, as the settings say.
 */
public final class Notifier {

    public void notifyMessage() {
        if (Main.soundEnabled) {
            AlertType.INFO.playSound(Main.display);
        }

        if (Main.vibrateOnMessage) {
            Main.display.vibrate(500);
        }
    }

    public void shutdown() {
        Vibrator.stop();
    }
}
