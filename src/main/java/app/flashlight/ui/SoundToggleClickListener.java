/*
 * Flips the main activity's soundEnabled flag and swaps the sound icon to match. The switch and
 * wheel listeners read that flag before playing click sounds.
 */
package app.flashlight.ui;

import android.view.View;

import com.example.administrator.flashlight2.MainActivity;

import fenvaro.app.tools.light.flashlight.R;

public final class SoundToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SoundToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity a = activity;
        // The enabled state becomes disabled with the closed-sound icon, and the disabled state
        // becomes enabled.
        if (a.soundEnabled) {
            a.soundImage.setImageResource(R.drawable.icon_close_sound_normal);
            a.soundEnabled = false;
        } else {
            a.soundImage.setImageResource(R.drawable.icon_sound_normal);
            a.soundEnabled = true;
        }
    }
}
