package app.flashlight.ui;

import android.hardware.Camera;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.MainService;

public final class TorchOnResultCallback implements BooleanResultCallback {
    public final boolean enabled;

    public TorchOnResultCallback(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void onResult(Boolean result) {
        Camera camera = MainService.camera;
        // The activity is told only when enabled is false and an instance exists. The result value
        // is ignored.
        if (!enabled) {
            MainActivity activity = MainActivity.instance;
            if (activity != null) activity.showOnState();
        }
    }
}
