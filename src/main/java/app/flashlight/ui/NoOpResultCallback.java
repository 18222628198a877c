/*
 * Result callback that ignores every result; it holds no state, so the single INSTANCE can be
 * shared.
 */
package app.flashlight.ui;

public final class NoOpResultCallback implements BooleanResultCallback {
    public static final NoOpResultCallback INSTANCE = new NoOpResultCallback();

    @Override
    public final void onResult(Boolean result) {
    }
}
