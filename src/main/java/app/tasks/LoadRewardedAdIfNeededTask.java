/*
 * Starts a rewarded ad load for the game list screen unless the activity already holds a loaded
 * ad. GameListAdLoadCallback later stores the ready ad and tells the page.
 */
package app.tasks;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.ads.PromotionSdk;
import app.ads.RewardedAdManager;

public final class LoadRewardedAdIfNeededTask implements Runnable {
    public final GameListActivity.GameLoadingHandler owner;

    public LoadRewardedAdIfNeededTask(GameListActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A null or not-yet-loaded ad starts a new load. A loaded ad is kept, so it is not
        // replaced before ShowRewardedAdIfLoadedTask can show it.
        if (owner.activity.rewardedAd == null || !owner.activity.rewardedAd.isLoaded()) {
            // Make sure the SDK instance exists before loading.
            PromotionSdk.getInstance();
            owner.activity.rewardedAd = new RewardedAdManager(owner.activity.getApplicationContext(), owner.activity.consentInformation.getConsentStatus(), true, new GameListAdLoadCallback(owner)).loadAd();
        }
    }
}
