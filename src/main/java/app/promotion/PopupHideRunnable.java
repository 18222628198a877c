package app.promotion;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * Dismisses the leaving popup and drops whatever is still queued on its handler.
 */
public class PopupHideRunnable implements Runnable {
    public final PopupWindow popupWindow;
    public final Handler handler;

    public PopupHideRunnable(PopupWindow popupWindow, Handler handler) {
        this.popupWindow = popupWindow;
        this.handler = handler;
    }

    @Override
    public void run() {
        popupWindow.dismiss();
        handler.removeCallbacksAndMessages(null);
    }
}
