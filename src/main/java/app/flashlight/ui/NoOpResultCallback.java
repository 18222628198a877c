package app.flashlight.ui;

import android.hardware.Camera;

import com.example.administrator.flashlight2.MainService;

/**
 * Shared instance for callers that ignore the result; onResult has no effect.
 */
public final class NoOpResultCallback implements BooleanResultCallback {
    public static final NoOpResultCallback INSTANCE = new NoOpResultCallback();

    @Override
    public final void onResult(Boolean result) {
        Camera camera = MainService.camera;
    }
}
