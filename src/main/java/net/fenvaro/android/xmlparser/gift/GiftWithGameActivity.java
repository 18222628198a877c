package net.fenvaro.android.xmlparser.gift;

import android.os.Bundle;

import net.fenvaro.promotionsdk.R;

/**
 * The gift screen: the gift list with the games part (GiftGameFragment) above it.
 */
public class GiftWithGameActivity extends GiftListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_gift_game, new GiftGameFragment()).commit();
        }
    }
}
