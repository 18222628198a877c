package app.flashlight.ui;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.MainService;

public final class TorchOffResultCallback implements BooleanResultCallback {
    public final MainService service;
    public final boolean enabled;

    public TorchOffResultCallback(MainService service, boolean enabled) {
        this.service = service;
        this.enabled = enabled;
    }

    @Override
    public final void onResult(Boolean result) {
        MainService s = service;
        // When enabled is false, the widget gets "off" before the activity, if any, is told.
        // Otherwise nothing happens.
        if (!enabled) {
            s.notifyWidget("off");
            MainActivity activity = MainActivity.instance;
            if (activity != null) activity.showOffState();
        }
    }
}
