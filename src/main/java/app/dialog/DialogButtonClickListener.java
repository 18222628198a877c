/*
 * Forwards the clicked view's id to the callback and then dismisses the dialog, which is a
 * DialogFragment.
 */
package app.dialog;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final app.promotion.dialog.DialogButtonCallback callback;
    public final net.fenvaro.android.xmlparser.widget.dialog.CommonDialog dialog;

    public DialogButtonClickListener(app.promotion.dialog.DialogButtonCallback callback, net.fenvaro.android.xmlparser.widget.dialog.CommonDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        app.promotion.dialog.DialogButtonCallback cb = callback;
        androidx.fragment.app.DialogFragment d = dialog;
        // With a null callback the click does nothing: no id is forwarded and the dialog stays
        // open.
        if (cb != null) {
            cb.onButtonClicked(view.getId());
            d.dismiss();
        }
    }
}
