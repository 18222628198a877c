/*
 * Strobe loop: while the service's strobeActive is true, it posts message 0 to blinkHandler and
 * sleeps strobeDelay milliseconds. Pulse mode first recomputes strobeDelay from strobeStep;
 * otherwise the delay stays as the service last set it. Clearing strobeActive ends the loop after
 * the current sleep.
 */
package app.flashlight.ui;

import android.os.Message;

import com.example.administrator.flashlight2.MainService;

public class FlashBlinkRunnable implements Runnable {
    public final MainService service;

    public FlashBlinkRunnable(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (service.strobeActive) {
            MainService s = service;
            if (s.pulseMode) {
                // Cycle of short, long and short intervals, restarting after step 18
                s.strobeStep++;
                int step = s.strobeStep;
                // Step 6 becomes 7 here and gets 800 ms; step 17 becomes 18, gets 250 ms and
                // resets to 0.
                if (step > 0 && step < 7) {
                    s.strobeDelay = 250;
                } else if (step > 6 && step < 13) {
                    s.strobeDelay = 800;
                } else if (step > 12 && step < 18) {
                    s.strobeDelay = 250;
                } else if (step == 18) {
                    s.strobeDelay = 250;
                    s.strobeStep = 0;
                }
            }

            Message msg = s.blinkHandler.obtainMessage();
            msg.what = 0;
            service.blinkHandler.sendMessage(msg);

            try {
                Thread.sleep(service.strobeDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
