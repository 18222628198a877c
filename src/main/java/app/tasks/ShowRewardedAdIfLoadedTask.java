/*
 * Shows the game list activity's rewarded ad and passes the activity's rewardedAdCallback to
 * receive the ad's events.
 */
package app.tasks;

import com.fenvaro.promotiongame.ui.GameListActivity;

public final class ShowRewardedAdIfLoadedTask implements Runnable {

    public final GameListActivity.GameLoadingHandler owner;

    public ShowRewardedAdIfLoadedTask(GameListActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The field can be null or can hold an ad that is still loading. In either case nothing is
        // shown.
        if (owner.activity.rewardedAd != null && owner.activity.rewardedAd.isLoaded()) {
            owner.activity.rewardedAd.show(owner.activity, owner.activity.rewardedAdCallback);
        }
    }
}
