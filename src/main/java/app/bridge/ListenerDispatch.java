/*
 * Static methods named for GameLoadingListener events: fullscreen, rotation, text, preload,
 * market, back control and finish. None of them calls the listener or reads its arguments, so
 * calling any of them changes nothing.
 */
package app.bridge;

/**
 * Empty static hooks that take a {@link GameLoadingListener}.
 */
public final class ListenerDispatch {

    public static void sendFullscreen(final GameLoadingListener l, final boolean fullscreen) {
    }

    public static void sendRotation(final GameLoadingListener l, final int orientation) {
    }

    public static void sendText(final GameLoadingListener l, final String text) {
    }

    public static void sendPreLoaded(final GameLoadingListener l) {
    }

    public static void sendMarketIntent(final GameLoadingListener l) {
    }

    public static void sendBackControl(final GameLoadingListener l) {
    }

    public static void sendFinish(final GameLoadingListener l) {
    }
}
