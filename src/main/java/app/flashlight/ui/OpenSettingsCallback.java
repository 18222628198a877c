/*
 * Callback whose run opens SettingActivity from the main activity. SettingsClickListener passes it
 * to PromotionSdk.showAd instead of opening settings directly.
 */
package app.flashlight.ui;

import android.content.Intent;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.SettingActivity;

import app.ads.Callback;

public class OpenSettingsCallback implements Callback {
    public final MainActivity activity;

    public OpenSettingsCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }
}
