/*
 * Holds no state, so INSTANCE can be passed wherever a Runnable is expected.
 */
package app.flashlight.ui;

/**
 * Shared instance; run() does nothing.
 */
public final class StaticActivityRunnable implements Runnable {
    public static final StaticActivityRunnable INSTANCE = new StaticActivityRunnable();

    @Override
    public final void run() {
    }
}
