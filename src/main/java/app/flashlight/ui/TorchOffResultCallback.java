package app.flashlight.ui;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.MainService;

public final class TorchOffResultCallback implements BooleanResultCallback {
    public final MainService service;
    public final boolean quiet;

    public TorchOffResultCallback(MainService service, boolean quiet) {
        this.service = service;
        this.quiet = quiet;
    }

    @Override
    public final void onResult(Boolean result) {
        // When quiet is false, the widget gets "off" before the activity, if any, is told.
        // Otherwise nothing happens.
        if (!quiet) {
            service.notifyWidget("off");
            MainActivity activity = MainActivity.instance;
            if (activity != null) activity.showOffState();
        }
    }
}
