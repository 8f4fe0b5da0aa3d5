/**
 * Created each time the settings are read or written; it holds nothing yet.
 */
public final class Preferences {
}
