/*
 * Single-method callback that receives one boxed Boolean, which may be null.
 */
package app.flashlight.ui;

public interface BooleanResultCallback {
    void onResult(Boolean result);
}
