/*
 * WebView value callback that discards each string it receives; the shared INSTANCE holds no
 * state.
 */
package app.webview;

import android.webkit.ValueCallback;

public final class EmptyValueCallback implements ValueCallback<String> {
    public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();
    @Override
    public final void onReceiveValue(String value) {
    }
}
