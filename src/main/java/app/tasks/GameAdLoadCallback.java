package app.tasks;

import com.fenvaro.promotiongame.ui.GameActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.RewardedAdManager;
import common.util.view.web.WebViewUtils;

/**
 * Callback invoked after an attempt to load a rewarded ad.
 *
 * <p>On successful load this sets the activity's {@code rewardedAd} field and notifies the
 * JavaScript layer in the WebView by calling {@code AdUtil.onVideoAdLoaded()}. On failure
 * nothing is done.
 */
public class GameAdLoadCallback implements RewardedAdManager.RewardedListener {

    public final GameActivity.GameLoadingHandler owner;

    /**
     * Creates a new callback bound to the host activity.
     *
     * @param owner owner providing access to activity/webview resources
     */
    public GameAdLoadCallback(GameActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    /**
     * Called when a rewarded ad is available. Stores it in the activity, then notifies
     * the page via JavaScript that the video ad is available.
     *
     * @param rewarded the loaded {@code RewardedAd}
     */
    @Override
    public void onRewardedAdLoaded(RewardedAd rewarded) {
        // Assign the loaded ad to the host activity for later display.
        owner.activity.rewardedAd = rewarded;

        // No argument is passed here, whereas GameListAdLoadCallback calls onVideoAdLoaded(true).
        // This runs after rewardedAd has been set, so a page query that follows sees the ad.
        WebViewUtils.loadJavascript(owner.activity.webView,"javascript:AdUtil.onVideoAdLoaded()");
    }

    /**
     * On failure, rewardedAd keeps whatever loadAd() returned, and the page receives no notice.
     */
    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
