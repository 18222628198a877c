/*
 * An ad callback that hides the game screen's toolbar and stops the loading drawable.
 * HideLoadingIfNoAdTask registers it and does the same steps itself when setCallback returns
 * false.
 */
package app.tasks;

import android.view.View;

import com.fenvaro.promotiongame.ui.GameActivity;

import app.ads.Callback;

public final class HideLoadingTask implements Callback {
    public final GameActivity.GameLoadingHandler owner;

    public HideLoadingTask(GameActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        GameActivity outer = owner.activity;
        // The null checks let this run before those views exist.
        if (outer.toolbar != null)
            outer.toolbar.setVisibility(View.GONE);
        if (outer.loadingDrawable != null)
            outer.loadingDrawable.stop();
    }
}
