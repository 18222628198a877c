package app.tasks;

import app.ads.PromotionSdk;

/**
 * Runnable that clears any registered ad callback from the
 * {@link app.ads.PromotionSdk} singleton.
 */
public final class ClearAdListenerTask implements Runnable {

    /** Shared instance. */
    public static final ClearAdListenerTask INSTANCE = new ClearAdListenerTask();

    @Override
    public void run() {
        // Passing null drops the callback registered by HideLoadingIfNoAdTask or
        // RequestAdLoadTask. The task holds no state, so the one INSTANCE serves every caller.
        PromotionSdk.getInstance().setCallback(null);
    }
}
