/*
 * Robolectric tests of what MainActivity shows on back and on a second start, with gift data
 * served over HTTP from stubs/promotion/data on a free local port whose URL is written into the
 * promotion server preference before MainActivity is built. setUp waits until AppUtils.giftItems
 * is filled, so each test starts with the served gifts. Back shows the exit dialog with the top
 * gift, a grid of two more and rating stars, or an exit interstitial when every gift is installed;
 * a restart can show the start-up dialog. Store links are checked through the intents the clicks
 * start.
 */
package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.flashlight2.AppStart;
import com.example.administrator.flashlight2.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.fenvaro.android.xmlparser.dialog.BaseDialog;
import net.fenvaro.promotionsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import promotion.server.PromotionServer;

/** The exit dialog, the start-up dialog and the leaving popup, with the gifts of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogsTest {
    private Application app;
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // prepareDevice returns the application, used below for prefs, strings and the package
        // manager.
        app = AppStart.prepareDevice();
        // Port 0 lets the system pick a free port, read back from getAddress() to build the URL.
        server = PromotionServer.start(0, new File("stubs/promotion/data"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppUtils.PROMOTION_SERVER_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // await idles the main looper and sleeps between checks until the list is set, failing
        // after about 20 s.
        GiftJobsTest.await(() -> AppUtils.giftItems != null);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, releasing its port before the next test.
        server.stop(0);
    }

    private Dialog back() {
        main.onBackPressed();
        // Idling lets the back press show its dialog; getLatestDialog returns null when no dialog
        // was shown in this test.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    private String market() {
        // Pops the next started intent; null means the click opened nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getDataString();
    }

    private static boolean hasBitmap(Dialog dialog, int id) {
        return GiftJobsTest.hasBitmap(dialog.findViewById(id));
    }

    @Test
    public void backShowsTopGiftGridAndStarsEachDoingItsPart() {
        Dialog dialog = back();
        assertTrue(dialog.isShowing());
        assertEquals("Compass", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(hasBitmap(dialog, R.id.iv_icon));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.group_rate).getVisibility());
        View root = dialog.getWindow().getDecorView();
        // Drawing the decor view into an offscreen bitmap makes its children draw, which is what
        // starts their animations, so hasStarted() can then be checked.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int star : new int[] {R.id.rate_star_img1, R.id.rate_star_img3, R.id.rate_star_img5}) {
            assertTrue(dialog.findViewById(star).getAnimation().hasStarted());
        }
        RecyclerView grid = dialog.findViewById(R.id.rv_gift);
        assertEquals(2, grid.getAdapter().getItemCount());

        dialog.findViewById(R.id.btn_install).performClick();
        assertTrue(market().startsWith("market://details?id=com.example.compass&referrer="));
        grid.getChildAt(1).findViewById(R.id.btn_install).performClick();
        assertTrue(market().startsWith("market://details?id=com.example.scanner&referrer="));

        // Four stars leads to this app's own store page, without a referrer, and closes the
        // dialog; the next test's three stars give a thanks toast instead.
        dialog.findViewById(R.id.rate_star_img4).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), market());
        assertFalse(dialog.isShowing());
        assertTrue(AppUtils.isRated());
    }

    @Test
    public void lowRatingThanksThenCancelLeaves() {
        Dialog dialog = back();
        dialog.findViewById(R.id.rate_star_img3).performClick();
        assertNull(market());
        assertEquals(app.getString(R.string.rate_thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isRated());
        assertFalse(dialog.isShowing());

        // Once rated, back shows the dialog without the stars but still with the grid; its cancel
        // button both closes the dialog and finishes the activity.
        dialog = back();
        assertEquals(View.GONE, dialog.findViewById(R.id.group_rate).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rv_gift).getVisibility());
        dialog.findViewById(R.id.cancel_rate).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratedUserWithSingleGiftSeesOnlyItsCard() {
        AppUtils.prefs.edit().putBoolean(AppUtils.RATED, true).commit();
        // subList is only a view, so it is copied into a new ArrayList; index 1 is the Magnifier
        // gift, which becomes the only card and hides the grid.
        ArrayList<GiftItem> one = new ArrayList<>(AppUtils.giftItems.subList(1, 2));
        main.onGiftListLoaded(one);
        Dialog dialog = back();
        assertEquals("Magnifier", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.rv_gift).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.group_rate).getVisibility());
    }

    @Test
    public void everyGiftInstalledShowsInterstitialThenLeavingPopupClosesApp() {
        for (GiftItem item : AppUtils.giftItems) {
            // Registering every gift's package as installed leaves nothing to promote, so back
            // shows no dialog and the exit interstitial instead.
            shadowOf(app.getPackageManager()).installPackage(newPackage(item.packageName));
        }
        assertNull(back());
        assertTrue(AppUtils.exitAdShown);
        assertFalse(main.isFinishing());

        // Pausing and resuming after the interstitial brings up the leaving popup, a TextView
        // starting with "You're leaving ".
        controller.pause().resume();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((TextView) popup.getContentView()).getText().toString().startsWith("You're leaving "));
        // idleMainLooper with a time advances the clock and runs what falls due: after 1400 ms the
        // popup is still up, after 100 ms more (1500 in all) it is gone and the activity finishes.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertTrue(popup.isShowing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(popup.isShowing());
        assertTrue(main.isFinishing());
    }

    private static PackageInfo newPackage(String name) {
        // A PackageInfo carrying only the name is enough here for the package manager to report
        // the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    /** The second start of a run shows the start-up dialog for the third gift. */
    private BaseDialog restart() {
        controller.stop().restart();
        // Idling after the restart lets a posted dialog appear; only a BaseDialog counts, so any
        // other dialog gives null.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof BaseDialog ? (BaseDialog) dialog : null;
    }

    @Test
    public void startUpDialogWithCachedBanner() throws Exception {
        BaseDialog dialog = restart();
        assertTrue(dialog.isShowing());
        // The start-up dialog is 96% of the screen width, truncated to int: at 1080 px that is
        // 1036.
        assertEquals((int) (app.getResources().getDisplayMetrics().widthPixels * 0.96f),
                dialog.getWindow().getAttributes().width);
        assertEquals("QR Scanner", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Scan codes in a second",
                ((TextView) dialog.findViewById(R.id.tv_description)).getText().toString());
        // Icon and cover appear later, so the test polls until both hold a BitmapDrawable.
        GiftJobsTest.await(() -> hasBitmap(dialog, R.id.iv_icon) && hasBitmap(dialog, R.id.iv_cover));

        // Close opens no store page; the same dialog can be shown again, and install both
        // dismisses it and opens the scanner page.
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(market());
        dialog.show();
        dialog.findViewById(R.id.btn_install).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(market().startsWith("market://details?id=com.example.scanner&referrer="));
    }

    @Test
    public void noCachedBannerNoStartUpDialog() {
        // The cached banner of the scanner gift, named package plus ".icon_bannerPath" in iconDir,
        // must exist for the start-up dialog; deleting it is enough to suppress it.
        assertTrue(new File(AppUtils.iconDir + "com.example.scanner.icon_bannerPath").delete());
        assertNull(restart());
    }

    @Test
    public void startUpDialogOnlyOnEvenLaunchCounts() {
        // The stored count and the AppUtils.openTimes static are both set to 3 so they agree, and
        // a start-up package is set, so only the count can keep the dialog away.
        AppUtils.prefs.edit().putInt("open_times", 3)
                .putString("start_dialog_packagename", "com.example.scanner").commit();
        AppUtils.openTimes = 3;
        assertNull(restart());
    }
}
