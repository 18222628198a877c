/*
 * Implements the game fragment's click listener interface without adding methods. It only keeps
 * the fragment and the preferences passed to its constructor.
 */
package app.gift;

import android.content.SharedPreferences;

import net.fenvaro.android.xmlparser.gift.GiftGameFragment;

public final class GiftGameCallback implements GiftGameFragment.GameAdapter.OnGameClickListener {
    public final GiftGameFragment fragment;
    public final SharedPreferences prefs;

    public GiftGameCallback(GiftGameFragment fragment, SharedPreferences prefs) {
        this.fragment = fragment;
        this.prefs = prefs;
    }
}
