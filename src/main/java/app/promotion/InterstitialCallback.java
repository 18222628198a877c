package app.promotion;

/**
 * Told when an interstitial closes.
 */
public interface InterstitialCallback {
    void onClosed();
}
