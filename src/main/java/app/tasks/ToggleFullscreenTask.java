package app.tasks;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.util.AppUtils;

/**
 * Task to apply fullscreen changes to the owner's activity.
 */
public final class ToggleFullscreenTask implements Runnable {

    /** The listener whose activity UI will be manipulated. */
    public final GameListActivity.GameLoadingHandler owner;

    /** Target fullscreen state. */
    public final boolean fullscreen;

    /**
     * Create a task for the provided owner and target state.
     *
     * @param owner         listener to operate on
     * @param fullscreen    true = enter fullscreen, false = exit
     */
    public ToggleFullscreenTask(final GameListActivity.GameLoadingHandler owner, final boolean fullscreen) {
        this.owner = owner;
        this.fullscreen = fullscreen;
    }

    @Override
    public void run() {
        // Toggle toolbar visibility and adjust window flags if toolbar exists.
        ViewGroup toolbar = owner.activity.toolbar;
        // With no toolbar, neither the toolbar nor the system bars change, so the fullscreen
        // request is ignored entirely.
        if (toolbar != null) {
            toolbar.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
            Window window = owner.activity.getWindow();
            // The system bars follow the toolbar: they are hidden on entering fullscreen and shown
            // on leaving it. SyncFullscreenTask later rederives them from toolbar visibility.
            AppUtils.setSystemBarsVisible(window, !fullscreen);
        }
    }
}
