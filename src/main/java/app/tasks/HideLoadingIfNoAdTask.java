/*
 * Hides the game screen's loading toolbar and stops its animation, either at once or later through
 * a HideLoadingTask registered with the PromotionSdk singleton.
 */
package app.tasks;

import android.view.View;

import com.fenvaro.promotiongame.ui.GameActivity;

import app.ads.PromotionSdk;

public final class HideLoadingIfNoAdTask implements Runnable {
    public final GameActivity.GameLoadingHandler owner;

    public HideLoadingIfNoAdTask(GameActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // setCallback runs only when no reward was earned. If it returns false, the loading UI is
        // hidden here instead. If rewardEarned is true, nothing happens.
        if (!owner.activity.rewardEarned && !PromotionSdk.getInstance().setCallback(new HideLoadingTask(owner))) {
            GameActivity outer = owner.activity;
            if (outer.toolbar != null)
                outer.toolbar.setVisibility(View.GONE);
            if (outer.loadingDrawable != null)
                outer.loadingDrawable.stop();
        }
    }
}
