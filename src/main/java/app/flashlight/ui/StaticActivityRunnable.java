package app.flashlight.ui;

import com.example.administrator.flashlight2.MainActivity;

/**
 * Shared instance; run() reads MainActivity.instance and has no other effect.
 */
public final class StaticActivityRunnable implements Runnable {
    public static final StaticActivityRunnable INSTANCE = new StaticActivityRunnable();

    @Override
    public final void run() {
        MainActivity activity = MainActivity.instance;
    }
}
