/*
 * Ends the main screen from the popup's dismiss callback, so every dismissal of the popup this
 * listener is set on finishes that activity.
 */
package app.promotion;

import android.widget.PopupWindow;

import com.example.administrator.flashlight2.MainActivity;

/**
 * Closes MainActivity once the leaving popup is gone.
 */
public class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final MainActivity activity;

    public PopupDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }
}
