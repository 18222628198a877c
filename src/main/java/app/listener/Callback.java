package app.listener;

/**
 * Callback with a single no-argument notification method.
 */
public interface Callback {
    /**
     * Invoked to signal the callback.
     */
    void complete();
}
