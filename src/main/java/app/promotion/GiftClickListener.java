/*
 * Turns a click on the settings gift switch into a store visit for whichever gift that view holds
 * at click time, with "setting" as the referrer source.
 */
package app.promotion;

import android.view.View;

import com.example.administrator.flashlight2.SettingActivity;

import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * Settings' gift item: opens the store page of the gift it shows.
 */
public class GiftClickListener implements View.OnClickListener {
    public final GiftSwitchView view;
    public final SettingActivity activity;

    public GiftClickListener(GiftSwitchView view, SettingActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no gift set yet, the click does nothing.
        if (view.gift != null) {
            AppUtils.openMarket(activity, view.gift.packageName, AppUtils.referrer("setting"));
        }
    }
}
