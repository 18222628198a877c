/*
 * Click listener that creates a fresh UpdateManager on each click and asks it to check for an
 * in-app update for the settings activity.
 */
package app.flashlight.ui;

import android.view.View;

import com.example.administrator.flashlight2.SettingActivity;

import net.fenvaro.android.xmlparser.update.UpdateManager;

public final class UpdateCheckClickListener implements View.OnClickListener {
    public final SettingActivity activity;

    public UpdateCheckClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity a = activity;
        new UpdateManager().checkInAppUpdate(a);
    }
}
