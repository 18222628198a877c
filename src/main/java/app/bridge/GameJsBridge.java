package app.bridge;

import android.webkit.JavascriptInterface;

import com.fenvaro.promotiongame.vo.Game;

/**
 * JavaScript interface bridge used to expose game-related control and control callbacks
 * to the web layer (WebView) in the app.
 */
public final class GameJsBridge {
    /** Current game metadata received from the page. */
    public Game game;

    /** Listener to forward native actions back to UI components. */
    public GameLoadingListener listener;

    /**
     * Toggle fullscreen mode in the UI.
     *
     * @param fullscreen true to enter fullscreen, false to exit
     */
    @JavascriptInterface
    public void toggleFullscreen(final boolean fullscreen) {
        // These methods run on the WebView's JavaScript thread, not the main thread, so a listener
        // that touches views must post to the UI thread first. Every forwarding method does
        // nothing while no listener is set.
        if (listener != null) listener.toggleFullscreen(fullscreen);
    }

    /**
     * Request an orientation change from the UI.
     *
     * @param orientation orientation value passed by the page
     */
    @JavascriptInterface
    public void rotateScreen(final int orientation) {
        if (listener != null) listener.rotateScreen(orientation);
    }

    /**
     * Ask the listener to load a video ad.
     */
    @JavascriptInterface
    public void loadVideoAds() {
        if (listener != null) listener.loadVideoAds();
    }

    /**
     * Ask the listener to show a video ad.
     */
    @JavascriptInterface
    public void showVideoAds() {
        if (listener != null) listener.showVideoAds();
    }

    /**
     * Query whether a video ad is loaded by invoking the listener.
     */
    @JavascriptInterface
    public void isVideoAdsLoaded() {
        // Nothing is returned to the page here, because the listener method returns void.
        if (listener != null) listener.isVideoAdsLoaded();
    }

    /**
     * Notify the UI that a preload has completed.
     *
     * @param placementId value passed by the page (unused)
     */
    @JavascriptInterface
    public void preLoadingFinished(final int placementId) {
        // placementId is dropped. The listener is told only that preloading finished.
        if (listener != null) listener.preLoadingFinished();
    }

    /**
     * Loading progress reported by the page; not handled on the native side.
     *
     * @param value progress
     */
    @JavascriptInterface
    public void loadingProgress(final float value) {
    }

    /**
     * Loading-finished notice from the page; not handled on the native side.
     *
     * @param placementId value passed by the page (unused)
     */
    @JavascriptInterface
    public void loadingFinished(final int placementId) {
    }

    /**
     * "More games" link from the page; not handled on the native side.
     *
     * @param row value passed by the page (unused)
     */
    @JavascriptInterface
    public void hrefMoreGames(final int row) {
    }

    /**
     * Store the clicked game's metadata and hand the game to the listener, which opens it.
     *
     * @param appId    application identifier
     * @param appName  application name
     * @param type     type marker; 1 is kept as 1, anything else becomes 0
     * @param iconUrl  URL to icon
     */
    @JavascriptInterface
    public void onClickParams(final int appId, final String appName, final int type, final String iconUrl) {
        // Each click replaces the previously stored Game. Only type 1 survives as 1, so type 2 or
        // -1 is stored as 0.
        game =new Game(appId, type==1 ? 1 : 0);
        game.setTitle(appName);
        game.setIconUrl(iconUrl);
        if (listener != null) listener.playGame(game);
    }

    /**
     * Instruct UI to show an AdMob interstitial ad.
     */
    @JavascriptInterface
    public void showAdMobInterstitialAd() {
        if (listener != null) listener.showAdMobInterstitialAd();
    }

    /**
     * Open an app market page for the provided package name.
     *
     * @param packageName package to open in store
     */
    @JavascriptInterface
    public void intentToMarket(final String packageName) {
        if (listener != null) listener.intentToMarket(packageName);
    }

    /**
     * Finish host activity (close the hosting screen).
     */
    @JavascriptInterface
    public void finishActivity() {
        if (listener != null) listener.finishActivity();
    }

    /**
     * Ask UI to take control of back button handling.
     */
    @JavascriptInterface
    public void requestBackControl() {
        if (listener != null) listener.requestBackControl();
    }

    /**
     * Register app callbacks for JS->native events.
     *
     * @param listener listener implementation
     */
    public void setOnGameLoadingListener(final GameLoadingListener listener) {
        // Passing null turns every forwarding method above into a no-op.
        this.listener = listener;
    }
}
