package net.fenvaro.android.xmlparser.gift;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenvaro.promotiongame.ui.GameListActivity;

import app.gift.GiftGameCallback;

import net.fenvaro.promotionsdk.R;

/**
 * The games part of the gift screen: a tap on it opens the game center.
 */
public class GiftGameFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_game, container, false);
        view.setOnClickListener(new GameAdapter(new GiftGameCallback(this,
                PreferenceManager.getDefaultSharedPreferences(inflater.getContext()))));
        return view;
    }

    /** Takes the taps on the games part to the game center of its listener's fragment. */
    public static class GameAdapter implements View.OnClickListener {
        public final OnGameClickListener listener;

        public GameAdapter(OnGameClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            GiftGameFragment fragment = ((GiftGameCallback) listener).fragment;
            fragment.startActivity(new Intent(fragment.requireContext(), GameListActivity.class));
        }

        /** Carries what a tap needs (GiftGameCallback: the fragment and its preferences). */
        public interface OnGameClickListener {
        }
    }
}
