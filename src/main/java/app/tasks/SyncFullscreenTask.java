/*
 * Matches the window's system bars to the toolbar's state. ScheduleBackControlTask posts this task
 * 100 ms after its callback runs.
 */
package app.tasks;

import android.view.View;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.util.AppUtils;

public final class SyncFullscreenTask implements Runnable {
    public final GameListActivity.GameLoadingHandler owner;

    public SyncFullscreenTask(final GameListActivity.GameLoadingHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Bars show unless the toolbar is GONE, and INVISIBLE counts as shown. The toolbar must
        // not be null.
        AppUtils.setSystemBarsVisible(owner.activity.getWindow(), owner.activity.toolbar.getVisibility() != View.GONE);
    }
}
