package app.promotion;

import android.view.View;

import com.example.administrator.flashlight2.MainActivity;

import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.promotionsdk.R;

/**
 * Clicks in the start-up dialog: iv_close dismisses it; the ad area, the install button and the
 * banner open the item's store page and dismiss it.
 */
public class StartDialogClickListener implements View.OnClickListener {
    public final BaseDialog dialog;
    public final GiftItem giftItem;
    public final MainActivity activity;

    public StartDialogClickListener(BaseDialog dialog, String bannerUrl, GiftItem giftItem,
            boolean isBig, MainActivity activity) {
        this.dialog = dialog;
        this.giftItem = giftItem;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.iv_close) {
            AppUtils.openMarket(activity, giftItem.packageName, AppUtils.referrer("startad"));
        }
        dialog.dismiss();
    }
}
