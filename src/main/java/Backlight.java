/**
 * Clears Main's dimmed flag and passes zero to flashBacklight.
 */
public final class Backlight {

    public static void release() {
        Main.backlightDimmed = false;
        Main.display.flashBacklight(0);
    }
}
