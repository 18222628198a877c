/*
 * Opens the settings screen from the main activity. It goes through an ad only when ads are not
 * removed and the flash is off.
 */
package app.flashlight.ui;

import android.content.Intent;
import android.view.View;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.SettingActivity;

import app.ads.PromotionSdk;
import app.promotion.AppUtils;

public final class SettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity a = activity;
        if (AppUtils.isAdRemoved(a)) {
            a.startActivity(new Intent(a, SettingActivity.class));
        } else if (!a.flashOn) {
            // showAd gets OpenSettingsCallback so that it can open settings itself. If showAd
            // returns false, settings open here instead.
            if (!PromotionSdk.getInstance().showAd(new OpenSettingsCallback(a))) {
                a.startActivity(new Intent(a, SettingActivity.class));
            }
        } else {
            a.startActivity(new Intent(a, SettingActivity.class));
        }
    }
}
