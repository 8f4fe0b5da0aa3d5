public final class Constants {

    /** Replaced by the MIDlet-Version of the jar when it has one. */
    public static String version = "1.0";

    /** The client version sent with LOGIN. */
    public static final String defaultVersion = "1.0";
}
