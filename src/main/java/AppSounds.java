/**
 * A module that shutdownModules stops. It holds nothing yet.
 */
public final class AppSounds {

    public static void stop() {
    }
}
