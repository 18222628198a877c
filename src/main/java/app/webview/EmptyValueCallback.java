package app.webview;

import android.webkit.ValueCallback;

/**
 * Shared instance; onReceiveValue keeps no state and makes no other calls.
 */
public final class EmptyValueCallback implements ValueCallback {
    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();
    @Override
    public final void onReceiveValue(Object value) {
        // The cast throws ClassCastException if the value is not a String or null.
        String result = (String) value;
    }
}
