/*
 * Applies an orientation requested for the game list activity.
 */
package app.tasks;

import android.content.pm.ActivityInfo;

import com.fenvaro.promotiongame.ui.GameListActivity;

/**
 * Runnable task to set hosting activity orientation.
 */
public final class SetOrientationTask implements Runnable {

    public final GameListActivity.GameLoadingHandler owner;
    public final int orientation;

    public SetOrientationTask(GameListActivity.GameLoadingHandler owner, int orientation) {
        this.owner = owner;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        // Only the value 1 selects landscape. Any other value, for example 0 or 2, selects
        // portrait, so the page cannot ask for sensor or reverse orientations.
        owner.activity.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
