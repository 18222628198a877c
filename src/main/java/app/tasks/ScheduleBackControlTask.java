package app.tasks;

import android.os.Handler;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.ads.Callback;

/**
 * Ad callback (implements {@link Callback}).
 * <p>
 * When invoked it posts a {@link SyncFullscreenTask} for the owner
 * to a {@link Handler} with a 100 ms delay.
 */
public final class ScheduleBackControlTask implements Callback {

    /** Owner whose window is synced by the posted task. */
    public final GameListActivity.GameLoadingHandler owner;

    /**
     * Construct a schedule task bound to the provided owner.
     *
     * @param owner listener whose activity window will be synced
     */
    public ScheduleBackControlTask(final GameListActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A Handler created this way uses the calling thread's Looper, so run() must be called on
        // a thread that has one.
        final Handler handler = new Handler();
        // After 100 ms, the system bars are made to match the toolbar's visibility at that moment.
        handler.postDelayed(new SyncFullscreenTask(owner), 100);
    }
}
