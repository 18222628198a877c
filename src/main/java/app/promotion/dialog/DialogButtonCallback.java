package app.promotion.dialog;

/**
 * Told which button of a dialog was clicked.
 */
public interface DialogButtonCallback {
    void onButtonClicked(int viewId);
}
