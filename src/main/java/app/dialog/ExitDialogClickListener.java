/*
 * Handles the exit dialog's two buttons. For the exit and keep-playing ids it empties the
 * container, dismisses the dialog and then reports the id to the callback.
 */
package app.dialog;

public final class ExitDialogClickListener implements android.view.View.OnClickListener {
    public final android.widget.FrameLayout container;
    public final net.fenvaro.android.xmlparser.widget.dialog.CommonDialog dialog;
    public final app.promotion.dialog.DialogButtonCallback callback;

    public ExitDialogClickListener(android.widget.FrameLayout container, net.fenvaro.android.xmlparser.widget.dialog.CommonDialog dialog, app.promotion.dialog.DialogButtonCallback callback) {
        this.container = container;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(android.view.View view) {
        android.widget.FrameLayout c = container;
        androidx.fragment.app.DialogFragment d = dialog;
        app.promotion.dialog.DialogButtonCallback cb = callback;
        // Both buttons take the same steps in the same order. The callback runs after dismissal,
        // and a null callback only skips the report.
        if (view.getId() == net.fenvaro.promotionsdk.R.id.btn_exit) {
            c.removeAllViews();
            d.dismiss();
            if (cb != null) cb.onButtonClicked(view.getId());
        } else if (view.getId() == net.fenvaro.promotionsdk.R.id.btn_keep_playing) {
            c.removeAllViews();
            d.dismiss();
            if (cb != null) cb.onButtonClicked(view.getId());
        }
    }
}
