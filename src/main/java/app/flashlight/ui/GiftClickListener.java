/*
 * Click listener that opens GiftWithGameActivity from the main activity with an explicit intent;
 * the clicked view is not used.
 */
package app.flashlight.ui;

import android.content.Intent;
import android.view.View;

import com.example.administrator.flashlight2.MainActivity;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;

public final class GiftClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public GiftClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity a = activity;
        a.startActivity(new Intent(a, GiftWithGameActivity.class));
    }
}
