/*
 * Robolectric tests of the flashlight app's start and settings screens: the consent dialog, the
 * camera request and the main screen at launch; the consent status ConsentUpdateListener stores;
 * the privacy link; the notification toggle; and the update checks of UpdateManager. They run in
 * Robolectric's MyApplication without prepareDevice, so this device has no camera. idle runs
 * everything queued on the main looper after each step.
 */
package net.fenvaro.android.xmlparser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.example.administrator.flashlight2.LaunchActivity;
import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.MyApplication;
import com.example.administrator.flashlight2.SettingActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.update.UpdateManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.consent.ConsentUpdateListener;
import app.flashlight.ui.StringHolder;
import fenvaro.app.tools.light.flashlight.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndSettingsTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs every task on the main looper that is due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private Intent next(Activity from, Class<?> expected) {
        // Returns the intent after checking its target, so the caller can start that activity with
        // it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void startAsksConsentThenPermissionThenOpensMainScreen() {
        Locale.setDefault(Locale.GERMANY);
        LaunchActivity launch = start(LaunchActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral button opens the privacy page and leaves the dialog showing; the positive
        // button stores personalized consent and then requests the camera.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        next(launch, PrivacyActivity.class);
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConsentStatus.PERSONALIZED, AbstractApplication.adPreferences.getConsentStatus(app));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(launch).getLastRequestedPermission().requestedPermissions);
        // A denied permission does not stop the app.
        launch.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Refusing the camera still moves on: LaunchActivity finishes and starts MainActivity.
        assertTrue(launch.isFinishing());
        MainActivity main = start(MainActivity.class, next(launch, MainActivity.class));
        assertFalse(main.isFinishing());
        // No camera here: the main screen says so.
        assertEquals(app.getString(R.string.no_flashlight_tip), ShadowToast.getTextOfLatestToast());

        // Once answered, the next start asks nothing.
        ShadowDialog.reset();
        // Consent has been stored, so a second launch shows no dialog.
        start(LaunchActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void consentRefreshStoresWhatTheListenerDecides() {
        // Lets the application's own consent refresh finish; with no network it leaves the status
        // non-personalized.
        idle();
        // No network and no debug geography: the refresh fails.
        assertEquals(ConsentStatus.NON_PERSONALIZED, AbstractApplication.adPreferences.getConsentStatus(app));
        // Outside the EEA the listener stores personalized whatever was set before; inside it, the
        // status set beforehand is what is stored.
        assertEquals(ConsentStatus.PERSONALIZED, refresh(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA, null));
        assertEquals(ConsentStatus.NON_PERSONALIZED,
                refresh(DebugGeography.DEBUG_GEOGRAPHY_EEA, ConsentStatus.NON_PERSONALIZED));
        assertEquals(ConsentStatus.PERSONALIZED, refresh(DebugGeography.DEBUG_GEOGRAPHY_EEA, ConsentStatus.PERSONALIZED));
    }

    private ConsentStatus refresh(DebugGeography geography, ConsentStatus answer) {
        ConsentInformation information = ConsentInformation.getInstance(app);
        if (answer != null) {
            // A null answer leaves the status as the previous call left it.
            information.setConsentStatus(answer);
        }
        information.setDebugGeography(geography);
        // No publisher ids are passed; the listener decides, and the preferences are read back
        // after idling.
        information.requestConsentInfoUpdate(new String[0], new ConsentUpdateListener(app, information));
        idle();
        return AbstractApplication.adPreferences.getConsentStatus(app);
    }

    @Test
    public void privacyLinkOpensPolicyPage() {
        SettingActivity settings = start(SettingActivity.class, null);
        assertEquals(app.getString(R.string.setting), settings.toolbar.getTitle().toString());
        settings.findViewById(R.id.tv_privacy_p_setting).performClick();
        PrivacyActivity privacy = start(PrivacyActivity.class, next(settings, PrivacyActivity.class));
        assertEquals(app.getString(R.string.privacy_url), shadowOf(privacy.webView).getLastLoadedUrl());
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
    }

    public static class Bus {
        /**
         * EventBus calls onEvent by reflection, which needs the public method in a public static
         * class.
         */
        String last;

        @Subscribe
        public void onEvent(StringHolder event) {
            last = event.value;
        }
    }

    @Test
    public void notificationToggleFlipsStoresAndTellsTheService() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notification 22 first, so the test can see that unchecking cancels it.
        manager.notify(22, new Notification());
        Bus bus = new Bus();
        EventBus.getDefault().register(bus);
        SettingActivity settings = start(SettingActivity.class, null);
        CheckBox box = settings.findViewById(R.id.notify_checkbox);
        ImageView icon = settings.findViewById(R.id.iv_notify);

        // A click on the row checks the box, stores true, switches to the icon03_1 image and posts
        // "closeNotify" on the bus.
        settings.findViewById(R.id.notify_menu_layout).performClick();
        assertTrue(box.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_on_notify", false));
        assertEquals(R.drawable.icon03_1, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("closeNotify", bus.last);

        // A click on the box itself unchecks it, stores false, switches to icon03_2 and cancels
        // notification 22.
        box.performClick();
        assertFalse(box.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_on_notify", true));
        assertEquals(R.drawable.icon03_2, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(manager).getNotification(22));
        EventBus.getDefault().unregister(bus);
    }

    @Test
    public void updateCheckTellsItsAnswer() throws Exception {
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.tv_fenvaro_check_update).performClick();
        // Without the Play Store the library fails the check.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(app.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());

        // The store has an update: its update screen opens; a cancelled update is told.
        FakeAppUpdateManager store = new FakeAppUpdateManager(settings);
        UpdateManager updates = new UpdateManager();
        // Replaces the real store with the fake before any check runs, so the checks below see
        // only the fake's answers.
        updates.appUpdateManager = store;
        // No update: the start-up check says nothing, the user's check says the app is up to date.
        int toasts = ShadowToast.shownToastCount();
        updates.checkForUpdate(settings);
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        updates.checkInAppUpdate(settings);
        idle();
        assertEquals(app.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
        store.setUpdateAvailable(2);
        updates.checkInAppUpdate(settings);
        idle();
        assertTrue(store.isImmediateFlowVisible());
        updates.onActivityResult(settings, UpdateManager.REQUEST_UPDATE, Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.update_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
