package app.tasks;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.ads.PromotionSdk;

/**
 * Registers a {@link ScheduleBackControlTask} for the owner with the ad SDK.
 */
public final class RequestAdLoadTask implements Runnable {

    public final GameListActivity.GameLoadingHandler owner;

    /**
     * Construct the task for a specific owner.
     *
     * @param owner listener passed on to the registered callback
     */
    public RequestAdLoadTask(final GameListActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Registers a callback that, when the SDK invokes it, posts a SyncFullscreenTask for this
        // owner 100 ms later.
        PromotionSdk.getInstance().setCallback(new ScheduleBackControlTask(owner));
    }
}
