package com.fenvaro.promotiongame.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.promotion.dialog.DialogButtonCallback;
import app.tasks.ClearAdListenerTask;
import app.tasks.HideLoadingIfNoAdTask;
import app.tasks.LoadRewardedAdTask;
import app.tasks.ShowRewardedAdTask;

import net.fenvaro.android.xmlparser.widget.dialog.CommonDialog;
import net.fenvaro.promotionsdk.R;

/**
 * One game's page: the game center's page playing the game given by {@link #GAME_ID}. Its video
 * ads, the end of loading and leaving go through its own tasks, and back asks whether to exit or
 * keep playing.
 */
public class GameActivity extends GameListActivity implements DialogButtonCallback {

    {
        gameLoadingListener = new GameLoadingHandler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        if (webBackEnabled) {
            super.onBackPressed();
        } else {
            new CommonDialog().show(getSupportFragmentManager(), "exit");
        }
    }

    @Override
    public void onButtonClicked(int viewId) {
        if (viewId == R.id.btn_exit) {
            gameLoadingListener.finishActivity();
        }
    }

    /**
     * The game center's handler with this page's tasks for video ads, the end of loading and leaving.
     */
    public class GameLoadingHandler extends GameListActivity.GameLoadingHandler {
        public final GameActivity activity = GameActivity.this;

        @Override
        public void preLoadingFinished() {
            runOnUiThread(new HideLoadingIfNoAdTask(this));
        }

        @Override
        public void loadVideoAds() {
            runOnUiThread(new LoadRewardedAdTask(this));
        }

        @Override
        public void showVideoAds() {
            runOnUiThread(new ShowRewardedAdTask(this));
        }

        @Override
        public void finishActivity() {
            runOnUiThread(ClearAdListenerTask.INSTANCE);
            super.finishActivity();
        }
    }
}
