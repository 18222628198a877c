/*
 * Robolectric tests that drive the app from LaunchActivity into MainActivity and SettingActivity
 * and check where ads appear: the bottom banner follows the light, nothing loads once ads are
 * removed, settings and back go through the interstitial step first, and failed banner and
 * interstitial loads fall back through lower ad types. Helpers run the main looper after each
 * action so queued callbacks and started activities have happened before anything is asserted. Ad
 * state is read from the PromotionSdk singleton and the AppUtils statics.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.example.administrator.flashlight2.AppStart;
import com.example.administrator.flashlight2.LaunchActivity;
import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.SettingActivity;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.admob.Builder;
import app.promotion.AppUtils;
import fenvaro.app.tools.light.flashlight.R;

/** The ad jobs from the app's start, and the fallback chains of the ad listeners. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    @Before
    public void prepareDevice() {
        AppStart.prepareDevice();
    }

    /** LaunchActivity, then the MainActivity it opens, with the main looper run. */
    private static MainActivity start() {
        // setup() runs create, start and resume; idling then lets LaunchActivity's posted work
        // start the next activity, whose intent is read back so MainActivity gets the same extras.
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(launch).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idles again so work MainActivity posted while starting has run before any assertion.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static void removeAds() {
        // commit() writes synchronously, so the flag is stored before the next activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AppUtils.ADS_REMOVED, true).commit();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point (5, 5) and time go through the view's own touch
        // handling, not performClick; the idle then runs whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks settings and returns the activity it opens (null: none yet). */
    private static SettingActivity openSettings(MainActivity main) {
        main.settingImage.performClick();
        // getNextStartedActivity() removes the intent it returns, so each started activity is seen
        // only once and a later call can return null.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    @Test
    public void bannerShownWhileLightOffAndHiddenWhileLit() {
        MainActivity main = start();
        assertTrue(main.bottomAdLayout.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, main.bottomAdLayout.getVisibility());
        tap(main.switchButton);
        assertTrue(main.flashOn);
        assertEquals(View.GONE, main.bottomAdLayout.getVisibility());
        main.switchButton.lastClickTime = 0; // past the switch's 400 ms debounce
        tap(main.switchButton);
        assertFalse(main.flashOn);
        assertEquals(View.VISIBLE, main.bottomAdLayout.getVisibility());
    }

    @Test
    public void noAdsLoadedWhenRemoved() {
        removeAds();
        MainActivity main = start();
        assertNull(main.adView);
        assertEquals(0, main.bottomAdLayout.getChildCount());
        assertFalse(PromotionSdk.getInstance().isInterstitialLoaded());
    }

    @Test
    public void settingsOpensAfterInterstitialElseAtOnce() {
        MainActivity main = start();
        // The first click starts nothing at once; with no interstitial loaded, the looper run
        // below then starts SettingActivity.
        assertNull(openSettings(main));
        assertFalse(PromotionSdk.getInstance().isInterstitialLoaded());
        ShadowLooper.idleMainLooper();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second click opens settings straight away, and its home button is expected to finish
        // it.
        SettingActivity settings = openSettings(main);
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void videoEntryShowsRewardedVideo() {
        MainActivity main = start();
        // The result is ignored because the click starts nothing yet; the SettingActivity intent
        // appears after the looper runs.
        openSettings(main);
        ShadowLooper.idleMainLooper();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View entry = settings.findViewById(R.id.video_ad_menu_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PromotionSdk.getInstance().videoAd.isLoaded());
    }

    @Test
    public void videoEntryHiddenWhenAdsRemoved() {
        removeAds();
        SettingActivity settings = openSettings(start());
        assertEquals(View.GONE, settings.findViewById(R.id.video_ad_menu_layout).getVisibility());
    }

    @Test
    public void backByRatedUserShowsInterstitialElseCloses() {
        MainActivity main = start();
        // Marks the user as rated; the first back press is then expected to show an exit
        // interstitial and keep the activity, and the second, after the looper runs, to clear
        // exitAdShown and finish.
        AppUtils.prefs.edit().putBoolean(AppUtils.RATED, true).commit();
        main.onBackPressed();
        assertTrue(AppUtils.exitAdShown);
        assertFalse(main.isFinishing());
        ShadowLooper.idleMainLooper();
        main.onBackPressed();
        assertFalse(AppUtils.exitAdShown);
        assertTrue(main.isFinishing());
    }

    /** Counts the banners a load and its fallbacks make until the main looper is idle. */
    private static int bannerLoads(int adType, String adUnitId) {
        // A detached FrameLayout on the application context receives the banner, so no activity is
        // needed.
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        Builder.loadBanner(RuntimeEnvironment.getApplication(), container, null, adType, adUnitId,
                false, false, true, new AdSize(320, 50), null);
        // The supplier rereads PromotionSdk.bannerAd, so each fallback that replaces it counts as
        // one more load.
        return countLoads(() -> PromotionSdk.getInstance().bannerAd);
    }

    private static int countLoads(java.util.function.Supplier<Object> current) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Starts at 1 for the load the caller already made, then runs queued main-looper tasks one
        // by one and adds 1 whenever the watched object changes after a task; two replacements
        // before the looper is idle give 3.
        int loads = 1;
        for (Object last = current.get(); !looper.isIdle(); last = current.get()) {
            looper.runOneTask();
            // Compared by reference, so a reload into the same object is not counted.
            loads += current.get() != last ? 1 : 0;
        }
        return loads;
    }

    @Test
    public void failedBannerStepsDownToTypeZero() {
        // An empty unit id makes type 2 fail and step down through 1 to 0, three loads; with
        // "unit" no fallback happens and the count stays 1.
        assertEquals(3, bannerLoads(2, ""));
        assertEquals(1, bannerLoads(2, "unit"));
    }

    @Test
    public void failedInterstitialStepsDownToTypeZero() {
        // Type 5 with an empty unit id steps straight down to type 0, two loads; nothing ends up
        // loaded, so showAd returns false.
        Builder.loadInterstitial(RuntimeEnvironment.getApplication(), null, 5, "", false, false,
                PromotionSdk.getInstance());
        assertEquals(2, countLoads(() -> PromotionSdk.getInstance().interstitialAd));
        assertFalse(PromotionSdk.getInstance().showAd(() -> { }));
    }
}
