package app.promotion;

import android.graphics.Bitmap;
import android.widget.ImageView;

import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.promotionsdk.R;

/**
 * Puts the loaded icon into the start-up dialog's iv_icon (DialogBannerCallback: the banner into
 * iv_cover). A null bitmap leaves it as it is.
 */
public class DialogIconCallback implements BitmapLoader.BitmapCallback {
    public final BaseDialog dialog;
    public final int viewId;

    public DialogIconCallback(BaseDialog dialog) {
        this(dialog, R.id.iv_icon);
    }

    DialogIconCallback(BaseDialog dialog, int viewId) {
        this.dialog = dialog;
        this.viewId = viewId;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            ((ImageView) dialog.contentView.findViewById(viewId)).setImageBitmap(bitmap);
        }
    }
}
