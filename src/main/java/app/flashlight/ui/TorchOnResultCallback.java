package app.flashlight.ui;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.MainService;

public final class TorchOnResultCallback implements BooleanResultCallback {
    public final boolean quiet;

    public TorchOnResultCallback(boolean quiet) {
        this.quiet = quiet;
    }

    @Override
    public final void onResult(Boolean result) {
        // The activity is told only when quiet is false and an instance exists. The result value
        // is ignored.
        if (!quiet) {
            MainActivity activity = MainActivity.instance;
            if (activity != null) activity.showOnState();
        }
    }
}
