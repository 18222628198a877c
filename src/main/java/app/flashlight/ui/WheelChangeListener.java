/*
 * Handles hour wheel changes. It vibrates, plays a click sound when sound is enabled, and then
 * sends the wheel's current item to the bound service as a mode string.
 */
package app.flashlight.ui;

import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.MainService;
import com.example.flashlight.wheelview.AbstractWheel;

import app.flashlight.wheel.OnWheelChangedListener;

public class WheelChangeListener implements OnWheelChangedListener {
    public final MainActivity activity;

    public WheelChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(AbstractWheel wheel, int oldIndex, int newIndex) {
        // Vibration failures, Errors included, are swallowed so that the sound and mode updates
        // still run.
        try {
            activity.vibrator.vibrate(200L);
        } catch (Exception e) {
        } catch (Error e) {
        }

        MainActivity a = activity;
        if (a.soundEnabled) {
            a.soundPool.play(a.soundIds.get(1).intValue(), 1.0f, 1.0f, 0, 0, 1.0f);
            a.handler.post(a.idleTask);
        }

        // Reads the wheel, not newIndex, so item 3 gives "3". With the flash on the mode applies
        // now; otherwise it is only stored as lastState.
        String mode = String.valueOf(wheel.getCurrentItem());
        MainService service = a.mainService;
        if (service != null) {
            if (a.flashOn) {
                service.setMode(mode);
            } else {
                service.lastState = mode;
            }
        }
    }
}
