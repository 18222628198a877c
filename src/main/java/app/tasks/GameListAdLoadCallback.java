package app.tasks;

import com.fenvaro.promotiongame.ui.GameListActivity;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.RewardedAdManager;
import common.util.view.web.WebViewUtils;

/**
 * Listener for rewarded ad load results.
 * <p>
 * When an ad successfully loads we store the ad on the activity and notify the
 * web layer (JS) that a video ad is available. On failure nothing is done.
 */
public class GameListAdLoadCallback implements RewardedAdManager.RewardedListener {

    /**
     * Owner whose activity receives the loaded ad.
     */
    public final GameListActivity.GameLoadingHandler owner;

    public GameListAdLoadCallback(GameListActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onRewardedAdLoaded(RewardedAd rewarded) {
        // This overwrites the value that LoadRewardedAdIfNeededTask stored from loadAd() with the
        // ready ad.
        owner.activity.rewardedAd = rewarded;

        // Sent only on success, always with true. The page learns about failures only by querying,
        // through NotifyVideoAdLoadedTask.
        WebViewUtils.loadJavascript(
                owner.activity.webView, "javascript:window.AdUtil.onVideoAdLoaded(true)"
        );
    }

    /**
     * Failure changes nothing: no field is updated and no JavaScript is sent.
     */
    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
