package app.promotion;

import com.example.administrator.flashlight2.MainActivity;

import app.gift.GiftRateAdapter;

/**
 * Hands the exit dialog's gift grid the MainActivity through which a gift's store page opens.
 */
public class ActivityCallback implements GiftRateAdapter.OnGiftRateClickListener {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
