package app.tasks;

import com.fenvaro.promotiongame.ui.GameListActivity;

import common.util.view.web.WebViewUtils;

/**
 * Runnable that evaluates the current state of the rewarded ad held by the hosting activity
 * and emits a JavaScript callback into the embedded WebView.
 * <p>
 * The task checks the activity's {@code rewardedAd} reference and whether it is loaded,
 * then passes the result to {@code window.AdUtil.onVideoAdLoaded} in the page.
 */
public final class NotifyVideoAdLoadedTask implements Runnable {

    public final GameListActivity.GameLoadingHandler owner;

    public NotifyVideoAdLoadedTask(GameListActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Local variable indicating whether the ad exists and is loaded.
        final boolean isAdLoaded = (owner.activity.rewardedAd != null && owner.activity.rewardedAd.isLoaded());
        // The boolean is concatenated as text, e.g.
        // "javascript:window.AdUtil.onVideoAdLoaded(false)". The page always gets an answer, true
        // or false.
        WebViewUtils.loadJavascript(
                owner.activity.webView,
                "javascript:window.AdUtil.onVideoAdLoaded(" + isAdLoaded + ")"
        );
    }
}
