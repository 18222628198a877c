package app.bridge;

import com.fenvaro.promotiongame.vo.Game;

/**
 * Listener for game loading and ad lifecycle events.
 * <p>
 * Implementations receive callbacks for loading, ads
 * and UI-level actions (fullscreen, orientation, market, close).
 */
public interface GameLoadingListener {
    // loading
    void preLoadingFinished();

    // interstitial ads
    void showAdMobInterstitialAd();

    // video ads
    void loadVideoAds();

    void showVideoAds();

    /**
     * This returns void, so the loaded state has to reach the page through some other channel.
     */
    void isVideoAdsLoaded();

    // ui actions
    void toggleFullscreen(boolean isFullscreen);

    /**
     * The orientation is the raw value from the page, passed through unchanged.
     */
    void rotateScreen(int orientation);

    // market / activity
    void intentToMarket(String packageName);

    void finishActivity();

    void requestBackControl();

    /**
     * The game the user picked on the page.
     */
    void playGame(Game game);
}
