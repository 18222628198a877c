/*
 * Reacts to the main switch flipping. It redraws the switch, plays a click sound if sound is
 * enabled, and passes the hour wheel's current item to the bound service.
 */
package app.flashlight.ui;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.MainService;
import com.example.administrator.flashlight2.MySwitchButton;

import fenvaro.app.tools.light.flashlight.R;

public final class SwitchChangeListener implements MySwitchButton.SwitchStateListener {
    public final MainActivity activity;

    public SwitchChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSwitchChanged(boolean on) {
        MainActivity a = activity;
        // On loads the close icon, and off loads the open icon.
        a.switchButton.loadBitmaps(R.drawable.switch_icon_bg, on ? R.drawable.switch_icon_close : R.drawable.switch_icon_open);
        if (a.soundEnabled) {
            a.soundPool.play(a.soundIds.get(on ? 3 : 2), 1.0f, 1.0f, 0, 0, 1.0f);
            a.handler.post(a.idleTask);
        }
        // Wheel item 2 becomes mode "2"; a null mainService skips the update.
        String mode = String.valueOf(a.hourWheel.getCurrentItem());
        MainService service = a.mainService;
        if (service != null) service.applyState(mode);
    }
}
