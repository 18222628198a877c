package app.promotion;

import com.example.administrator.flashlight2.MainActivity;

/**
 * Posted when the main screen starts: opens the store's update screen again for an update that is
 * still in progress.
 */
public class InAppUpdateRunnable implements Runnable {
    public final MainActivity activity;

    public InAppUpdateRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppUtils.updateManager != null && !activity.isFinishing()) {
            AppUtils.updateManager.resumeUpdate(activity);
        }
    }
}
