/*
 * Does the same show-if-ready step for GameActivity. Its rewardedAd is filled by
 * LoadRewardedAdTask and GameAdLoadCallback.
 */
package app.tasks;

import com.fenvaro.promotiongame.ui.GameActivity;

public final class ShowRewardedAdTask implements Runnable {

    public final GameActivity.GameLoadingHandler owner;

    public ShowRewardedAdTask(GameActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A null or unloaded ad makes this call do nothing.
        if (owner.activity.rewardedAd != null && owner.activity.rewardedAd.isLoaded()) {
            owner.activity.rewardedAd.show(owner.activity, owner.activity.rewardedAdCallback);
        }
    }

}
