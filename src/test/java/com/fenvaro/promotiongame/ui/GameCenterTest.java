/*
 * Robolectric tests for GameListActivity and GameActivity that call the GameJsBridge registered
 * under "javaObject" on each page's WebView, as the page's script would. They then check the
 * window's flags, the toolbar, the requested orientation, the started intents and the last
 * JavaScript evaluated back into the WebView. PromotionSdk.instance is cleared before each test so
 * that every test gets a fresh SDK with its own interstitial and rewarded-ad state. open idles
 * after setup, so the interstitial is loaded before the first bridge call.
 */
package com.fenvaro.promotiongame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ads.PromotionSdk;
import app.bridge.GameJsBridge;
import net.fenvaro.promotionsdk.R;

/** The game center's jobs, each driven by the bridge call the page makes. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterTest {

    @Before
    public void reset() {
        // Drops the SDK left by the previous test; PromotionSdk.getInstance in the tests then
        // works on the SDK of the current one.
        PromotionSdk.instance = null;
    }

    /** Opens the page and lets its interstitial load. */
    private static <T extends GameListActivity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the interstitial load that setup posted.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static GameJsBridge page(GameListActivity activity) {
        // The same bridge object the page's script calls under the name "javaObject".
        return (GameJsBridge) shadowOf(activity.webView).getJavascriptInterface("javaObject");
    }

    private static String sent(GameListActivity activity) {
        // Only the most recent script is kept, so each check follows right after the call that
        // sent it.
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    private static boolean barsHidden(GameListActivity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void fullscreenAndRotation() {
        GameListActivity center = open(GameListActivity.class, null);
        // The list is loaded from an https address; toggleFullscreen hides or shows the toolbar
        // together with the system bars.
        assertTrue(shadowOf(center.webView).getLastLoadedUrl().startsWith("https://"));
        page(center).toggleFullscreen(true);
        assertEquals(View.GONE, center.toolbar.getVisibility());
        assertTrue(barsHidden(center));
        page(center).toggleFullscreen(false);
        assertEquals(View.VISIBLE, center.toolbar.getVisibility());
        assertFalse(barsHidden(center));
        // 1 asks for landscape and 0 for portrait.
        page(center).rotateScreen(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, center.getRequestedOrientation());
        page(center).rotateScreen(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, center.getRequestedOrientation());
    }

    @Test
    public void videoAdLoadsShowsAndReportsTheReward() {
        GameListActivity center = open(GameListActivity.class, null);
        page(center).isVideoAdsLoaded();
        // No video has been loaded yet, so the page is told false.
        assertEquals("javascript:window.AdUtil.onVideoAdLoaded(false)", sent(center));
        page(center).loadVideoAds();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:window.AdUtil.onVideoAdLoaded(true)", sent(center));
        page(center).showVideoAds();
        // Only a reward reported through the callback makes the finish call true; the shown video
        // is then used up, so the loaded flag reads false again.
        center.rewardedAdCallback.onUserEarnedReward(null);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:window.AdUtil.VideoAdsFinish(true)", sent(center));
        page(center).isVideoAdsLoaded();
        assertEquals("javascript:window.AdUtil.onVideoAdLoaded(false)", sent(center));

        // The next video watched only in part earns nothing.
        page(center).loadVideoAds();
        ShadowLooper.idleMainLooper();
        page(center).showVideoAds();
        ShadowLooper.idleMainLooper();
        // This show ends without onUserEarnedReward, so the page is told false.
        assertEquals("javascript:window.AdUtil.VideoAdsFinish(false)", sent(center));
    }

    @Test
    public void interstitialThenBarsResynced() {
        GameListActivity center = open(GameListActivity.class, null);
        page(center).toggleFullscreen(true);
        // Clears the flags the way the system does when the bars come back, so the test can see
        // the bars hidden again afterwards.
        center.getWindow().getDecorView().setSystemUiVisibility(0);
        page(center).showAdMobInterstitialAd();
        page(center).showAdMobInterstitialAd(); // a double tap: the second shows nothing
        // The first call used the loaded interstitial, so the second finds nothing to show.
        assertFalse(PromotionSdk.getInstance().isInterstitialLoaded());
        ShadowLooper.idleMainLooper();
        // The bars are set back only after a delay: not yet after the plain idle, but after 100 ms
        // more.
        assertFalse(barsHidden(center));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(barsHidden(center));
    }

    @Test
    public void marketBackControlAndFinish() {
        GameListActivity center = open(GameListActivity.class, null);
        page(center).intentToMarket("com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(center).getNextStartedActivity().getDataString());
        page(center).requestBackControl();
        // After requestBackControl, back is handed to the page's onBackPressed instead of
        // finishing the activity; only finishActivity closes it.
        center.onBackPressed();
        assertEquals("javascript:onBackPressed()", sent(center));
        assertFalse(center.isFinishing());
        page(center).finishActivity();
        assertTrue(center.isFinishing());
    }

    @Test
    public void pickedGameOpensItsPage() {
        GameListActivity center = open(GameListActivity.class, null);
        // The id 7 and the name from the list travel in the started intent: the name becomes the
        // title, and the id goes to onPlay once the page has finished loading.
        page(center).onClickParams(7, "Puzzle", 1, "icon.png");
        GameActivity game = open(GameActivity.class, shadowOf(center).getNextStartedActivity());
        assertEquals("Puzzle", game.getSupportActionBar().getTitle());
        shadowOf(game.webView).getWebViewClient().onPageFinished(game.webView, "");
        assertEquals("javascript:onPlay(7)", sent(game));
    }

    @Test
    public void loadingStarHiddenAfterTheInterstitial() {
        GameActivity game = open(GameActivity.class, null);
        // The loading star keeps running until the interstitial that preLoadingFinished shows has
        // been dealt with; idling completes it, and then the star stops and the toolbar hides.
        assertTrue(game.loadingDrawable.isRunning());
        page(game).preLoadingFinished(0);
        assertTrue(game.loadingDrawable.isRunning());
        ShadowLooper.idleMainLooper();
        assertFalse(game.loadingDrawable.isRunning());
        assertEquals(View.GONE, game.toolbar.getVisibility());
    }

    @Test
    public void pageAskingAnInterstitialWhileOneShowsKeepsTheStarsCallback() {
        GameActivity game = open(GameActivity.class, null);
        page(game).preLoadingFinished(0);
        // A second request made while the first interstitial shows must not replace the callback
        // that stops the star.
        page(game).showAdMobInterstitialAd();
        ShadowLooper.idleMainLooper();
        assertFalse(game.loadingDrawable.isRunning());
    }

    @Test
    public void loadingStarHiddenAtOnceWithoutInterstitial() {
        GameActivity game = open(GameActivity.class, null);
        // Uses up the loaded interstitial first, so preLoadingFinished hides the star at once,
        // without idling.
        PromotionSdk.getInstance().showInterstitial();
        page(game).preLoadingFinished(0);
        assertFalse(game.loadingDrawable.isRunning());
        assertEquals(View.GONE, game.toolbar.getVisibility());
    }

    private static View button(GameActivity game, int id) {
        // Each call presses back again and returns a button from the freshly shown "exit" dialog.
        game.onBackPressed();
        ShadowLooper.idleMainLooper();
        Fragment dialog = game.getSupportFragmentManager().findFragmentByTag("exit");
        assertNotNull(dialog);
        return dialog.requireView().findViewById(id);
    }

    @Test
    public void backAsksExitOrKeepPlaying() {
        GameActivity game = open(GameActivity.class, null);
        button(game, R.id.btn_keep_playing).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(game.getSupportFragmentManager().findFragmentByTag("exit"));
        assertFalse(game.isFinishing());
        View exit = button(game, R.id.btn_exit);
        page(game).preLoadingFinished(0);
        // preLoadingFinished leaves a callback on the SDK; exiting clears it as well as finishing
        // the activity.
        assertNotNull(PromotionSdk.getInstance().callback);
        exit.performClick();
        assertTrue(game.isFinishing());
        assertNull(PromotionSdk.getInstance().callback);
    }

    @Test
    public void gameVideoAdAndOneLoadedAfterLeaving() {
        GameActivity game = open(GameActivity.class, null);
        page(game).loadVideoAds();
        ShadowLooper.idleMainLooper();
        // The game page is told about a loaded video without an argument, unlike the list page.
        assertEquals("javascript:AdUtil.onVideoAdLoaded()", sent(game));
        page(game).showVideoAds();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:window.AdUtil.VideoAdsFinish(false)", sent(game));

        ActivityController<GameActivity> left = Robolectric.buildActivity(GameActivity.class).setup();
        page(left.get()).loadVideoAds();
        // The activity is destroyed before its load completes; the load still stores its ad on
        // that activity.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertNotNull(left.get().rewardedAd);
    }
}
