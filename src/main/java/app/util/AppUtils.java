package app.util;

import android.view.View;
import android.view.Window;

/**
 * Window helpers for the game pages.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Shows or hides the status and navigation bars of the window.
     */
    public static void setSystemBarsVisible(Window window, boolean visible) {
        View decorView = window.getDecorView();
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(visible ? flags & ~bars : flags | bars);
    }
}
