package app.tasks;

import android.content.Context;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.promotion.AppUtils;

/**
 * A Runnable that opens the market page for the given package name,
 * through the Google Play Store app when it is available.
 */
public final class OpenMarketTask implements Runnable {
    /** The listener whose activity is used as context. */
    public final GameListActivity.GameLoadingHandler owner;

    /** Package name to open in the market. */
    public final String packageName;

    /**
     * Create a new market-opening task.
     *
     * @param owner   the listener whose activity will be used to start the intent.
     * @param packageName the package name to open in the store.
     */
    public OpenMarketTask(GameListActivity.GameLoadingHandler owner, final String packageName) {
        this.owner = owner;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // A null activity skips everything. Any exception thrown while building or starting the
        // intent is only printed, never rethrown.
        Context context = owner.activity;
        try {
            if (context != null) {
                AppUtils.openMarket(context, packageName, "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
