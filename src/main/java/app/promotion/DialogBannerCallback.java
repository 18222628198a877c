package app.promotion;

import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.promotionsdk.R;

/**
 * Puts the loaded banner into the start-up dialog's iv_cover.
 */
public class DialogBannerCallback extends DialogIconCallback {

    public DialogBannerCallback(BaseDialog dialog) {
        super(dialog, R.id.iv_cover);
    }
}
