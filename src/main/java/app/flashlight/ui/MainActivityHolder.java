/*
 * Ad event listener that keeps a reference to the main activity and overrides nothing itself.
 */
package app.flashlight.ui;

import com.example.administrator.flashlight2.MainActivity;

import app.promotion.AdEventListener;

public class MainActivityHolder extends AdEventListener {
    public final MainActivity activity;

    public MainActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
