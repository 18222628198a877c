/*
 * Click listener on the settings screen that starts PrivacyActivity from the settings activity
 * with an explicit intent, ignoring the clicked view.
 */
package app.flashlight.ui;

import android.content.Intent;
import android.view.View;

import com.example.administrator.flashlight2.SettingActivity;

import net.fenvaro.android.xmlparser.PrivacyActivity;

public final class PrivacyClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public PrivacyClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity a = activity;
        a.startActivity(new Intent(a, PrivacyActivity.class));
    }
}
