import java.util.Vector;

public final class StringUtil {

    /** Nothing is prepared yet; kept for the callers that ask for it. */
    public static void init() {
    }

    /**
     * An empty string gives no field; otherwise every field is returned, empty ones too.
     */
    public static String[] split(String s, String sep) {
        Vector fields = new Vector();

        if (s.length() > 0) {
            int start = 0;
            int end;

            while ((end = s.indexOf(sep, start)) >= 0) {
                fields.addElement(s.substring(start, end));
                start = end + sep.length();
            }

            fields.addElement(s.substring(start));
        }

        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    public static String parseString(String s, String def) {
        return s.length() > 0 ? s : def;
    }

    public static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean parseBoolean(String s) {
        return s.equals("true");
    }
}
