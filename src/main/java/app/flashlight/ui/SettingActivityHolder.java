/*
 * Promotion callback that keeps a reference to the settings activity and adds no overrides of its
 * own.
 */
package app.flashlight.ui;

import com.example.administrator.flashlight2.SettingActivity;

import app.promotion.PromotionCallback;

public class SettingActivityHolder extends PromotionCallback {
    public final SettingActivity activity;

    public SettingActivityHolder(SettingActivity activity) {
        this.activity = activity;
    }
}
