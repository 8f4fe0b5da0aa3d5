public final class Restarter {

    /** Sets the restart flag that loadSettings clears. */
    public static void restart() {
        Main.hasRestarted = true;
    }

    /** Ends the session, if any, and shows the connection screen with the short commands. */
    public static void restart(ChatManager chatManager) {
        chatManager.shutdown();
        Main.mode = 2;
        Main.refreshMenus();
        Main.screenStack.setCurrent(Main.getConnectionScreenId());
    }
}
