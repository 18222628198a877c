package app.tasks;

import com.fenvaro.promotiongame.ui.GameActivity;

import app.ads.PromotionSdk;
import app.ads.RewardedAdManager;

public final class LoadRewardedAdTask implements Runnable {

    public final GameActivity.GameLoadingHandler owner;

    public LoadRewardedAdTask(GameActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A loaded ad is kept. A missing ad, or one that is not yet loaded, is replaced by a fresh
        // load.
        if (owner.activity.rewardedAd == null || !owner.activity.rewardedAd.isLoaded()) {
            // Make sure the SDK instance exists before loading.
            PromotionSdk.getInstance();
            // The field first gets whatever loadAd() returns. GameAdLoadCallback assigns it again
            // with the ready ad.
            owner.activity.rewardedAd = new RewardedAdManager(
                    owner.activity.getApplicationContext(),
                    owner.activity.consentInformation.getConsentStatus(),
                    true,
                    new GameAdLoadCallback(owner)
            ).loadAd();
        }
    }

}
