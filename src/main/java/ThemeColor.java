/**
 * One colour of the canvases: index 0 is the background, 1 the text, 2 the selection.
 */
public final class ThemeColor {

    private static final int[] DEFAULTS = {0xFFFFFF, 0x000000, 0x99CCFF};

    public final int rgb;

    public ThemeColor(int rgb) {
        this.rgb = rgb;
    }

    public static String encode(ThemeColor color) {
        return Integer.toHexString(color.rgb);
    }

    /** An empty or unreadable string gives the index's default colour. */
    public static ThemeColor parse(int index, String s) {
        try {
            return new ThemeColor(Integer.parseInt(s, 16));
        } catch (NumberFormatException e) {
            return new ThemeColor(DEFAULTS[index]);
        }
    }
}
