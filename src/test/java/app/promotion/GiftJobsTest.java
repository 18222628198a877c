/*
 * Robolectric tests of the gift list from request to screen: each test serves a directory over
 * local HTTP, writes its URL into the promotion server preference, starts MainActivity and waits
 * until AppUtils.giftItems is set. They then check the cached icon and banner files in
 * AppUtils.iconDir, the main screen's gift entry, the gift list screen and its store links, the
 * cycling gift in settings, and the results of a stopped server, a list that turns promotion off,
 * broken XML and a missing icon. The static await and hasBitmap helpers are shared with
 * ExitDialogsTest.
 */
package app.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.administrator.flashlight2.AppStart;
import com.example.administrator.flashlight2.MainActivity;
import com.example.administrator.flashlight2.SettingActivity;
import com.fenvaro.promotiongame.ui.GameListActivity;
import com.sun.net.httpserver.HttpServer;

import fenvaro.app.tools.light.flashlight.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import promotion.server.PromotionServer;

/**
 * The gift-list jobs, from MainActivity's start, against the promotion server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private HttpServer server;

    @Before
    public void setUp() {
        app = AppStart.prepareDevice();
    }

    @After
    public void tearDown() {
        // server is null when a test has already stopped it itself, as
        // serverDownLeavesGiftPartsHidden does.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves dir on a free port and points the app's setting at it. */
    private void serve(File dir) throws Exception {
        server = PromotionServer.start(0, dir);
        // commit() stores the URL before MainActivity is built, so its first request goes to this
        // port.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppUtils.PROMOTION_SERVER_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    /** Serves a list of the test's own (the locale of the tests is en-US: V3/us). */
    private void serveList(String xml) throws Exception {
        File list = new File(folder.getRoot(), "V3/us/ToolAppList.xml");
        list.getParentFile().mkdirs();
        Files.write(list.toPath(), xml.getBytes("UTF-8"));
        // The whole temporary root is served, so other files a test puts there, such as images
        // under V3/img, are reachable too.
        serve(folder.getRoot());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 2000 rounds of idling the main looper and sleeping 10 ms, about 20 s; idling runs
        // whatever was posted to the main looper meanwhile, and the final assert fails the test on
        // timeout.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the main screen and waits until its gift list request has been answered. */
    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> AppUtils.giftItems != null);
        return main;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static boolean hasBitmap(ImageView view) {
        // Only a BitmapDrawable counts as a loaded image; no drawable or any other drawable type
        // gives false.
        return view.getDrawable() instanceof BitmapDrawable;
    }

    private void installStore() {
        // Adds a launcher activity under com.android.vending so package manager queries find the
        // Play Store present.
        ComponentName store = new ComponentName("com.android.vending", "Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    @Test
    public void listLoadsIntoMainActivityAndIconsLandInIconDir() throws Exception {
        serve(new File("stubs/promotion/data"));
        MainActivity main = startMain();
        // The served data lists three gifts; each must leave a non-empty icon file named by its
        // package and a banner file with the .icon_bannerPath suffix.
        assertEquals(3, AppUtils.giftItems.size());
        for (GiftItem item : AppUtils.giftItems) {
            assertTrue(item.packageName, new File(AppUtils.iconDir + item.packageName).length() > 0);
            assertTrue(new File(AppUtils.iconDir + item.packageName + ".icon_bannerPath").exists());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_gift_main).getVisibility());
    }

    @Test
    public void giftScreenListsAppsAndTapOpensStorePage() throws Exception {
        serve(new File("stubs/promotion/data"));
        installStore();
        MainActivity main = startMain();
        main.findViewById(R.id.fl_gift_main).performClick();
        // The intent the click started builds GiftWithGameActivity, so the list screen gets the
        // extras MainActivity sent.
        Activity gifts = Robolectric.buildActivity(GiftWithGameActivity.class, next(main)).setup().get();
        RecyclerView list = gifts.findViewById(R.id.rv_gift_list);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        await(() -> hasBitmap(row.findViewById(R.id.iv_icon)));
        assertEquals("Compass", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Find north anywhere", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_new).getVisibility());

        row.performClick();
        // The referrer is URL-encoded: %3D is "=", so the link carries utm_source= inside the
        // referrer value.
        assertTrue(next(gifts).getDataString().startsWith(
                "market://details?id=com.example.compass&referrer=utm_source%3D"));
        // iv_new marks a gift not yet opened; after the tap it turns GONE later, so the test polls
        // for it.
        await(() -> list.getChildAt(0).findViewById(R.id.iv_new).getVisibility() == View.GONE);

        ((ViewGroup) gifts.findViewById(R.id.fl_gift_game)).getChildAt(0).performClick();
        // The click above went to the first child of fl_gift_game, where GiftWithGameActivity adds
        // GiftGameFragment, and must start GameListActivity.
        assertEquals(GameListActivity.class.getName(), next(gifts).getComponent().getClassName());
    }

    @Test
    public void settingsGiftItemCyclesAndOpensStorePage() throws Exception {
        serve(new File("stubs/promotion/data"));
        startMain();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        GiftSwitchView view = settings.giftSwitchView;
        assertTrue(settings.toolbar.getMenu().findItem(R.id.ml_menu_gift).isVisible());
        await(() -> view.gift != null && hasBitmap(view));
        GiftItem first = view.gift;
        // Runs switchTask directly instead of waiting switchInterval; it only posts showNext,
        // which the next await's looper idling runs, so the gift changes by reference.
        view.switchTask.run();
        await(() -> view.gift != first);
        view.performClick();
        assertTrue(next(settings).getDataString().startsWith("market://details?id=" + view.gift.packageName + "&"));
        // Finishing settings and releasing the view shuts the view's executor down.
        settings.finish();
        view.release();
    }

    @Test
    public void serverDownLeavesGiftPartsHidden() throws Exception {
        // Serving the empty folder and stopping the server leaves a URL with nothing listening, so
        // the request fails; nulling server keeps tearDown from stopping it again.
        serve(folder.getRoot());
        server.stop(0);
        server = null;
        MainActivity main = startMain();
        // A failed request still sets giftItems, to an empty list, which is what lets startMain's
        // wait end.
        assertTrue(AppUtils.giftItems.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.fl_gift_main).getVisibility());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(settings.toolbar.getMenu().findItem(R.id.ml_menu_gift).isVisible());
    }

    @Test
    public void promotionSwitchOffInListHidesGiftsUntilSwitchedOn() throws Exception {
        // promotion="off" still yields the one app in giftItems but disables promotion, which
        // hides the main gift entry.
        serveList("<apps promotion=\"off\"><app packageName=\"a.b\" title=\"A\"/></apps>");
        MainActivity main = startMain();
        assertEquals(1, AppUtils.giftItems.size());
        assertTrue(AppUtils.isPromotionDisabled(main));
        assertEquals(View.GONE, main.findViewById(R.id.fl_gift_main).getVisibility());

        // The server restarts on a new free port with promotion on; giftItems is reset to null so
        // the await below waits for this new answer, not the old list.
        serveListAgain("<apps promotion=\"on\"><app packageName=\"a.b\" title=\"A\"/></apps>");
        AppUtils.giftItems = null;
        AppUtils.requestGiftList(app, main.getFilesDir().getPath(), main, null);
        await(() -> AppUtils.giftItems != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_gift_main).getVisibility());
    }

    private void serveListAgain(String xml) throws Exception {
        server.stop(0);
        serveList(xml);
    }

    @Test
    public void brokenListGivesNoGifts() throws Exception {
        // The list is cut off inside an element, so parsing fails and giftItems ends up empty
        // rather than null.
        serveList("<apps promotion=\"on\"><app packageName=\"a.b\"");
        startMain();
        assertTrue(AppUtils.giftItems.isEmpty());
    }

    @Test
    public void missingIconLeavesNoCacheFileAndRelativePathsResolve() throws Exception {
        File img = new File(folder.getRoot(), "V3/img/b.png");
        img.getParentFile().mkdirs();
        Files.copy(new File("stubs/promotion/data/V3/img/compass.png").toPath(), img.toPath());
        // a.a points at an icon the server lacks; b.b climbs from V3/us into V3/img, so a relative
        // iconUrl resolves against the list's URL.
        serveList("<apps><app packageName=\"a.a\" iconUrl=\"gone.png\"/>"
                + "<app packageName=\"b.b\" iconUrl=\"../img/b.png\" bannerPath=\"\"/></apps>");
        startMain();
        assertEquals(2, AppUtils.giftItems.size());
        assertFalse(new File(AppUtils.iconDir + "a.a").exists());
        // No .part file remains in iconDir: a failed download leaves neither the final file nor a
        // partial one.
        assertEquals(0, new File(AppUtils.iconDir).list((d, name) -> name.endsWith(".part")).length);
        assertTrue(new File(AppUtils.iconDir + "b.b").exists());
        // An empty bannerPath attribute is kept as an empty string.
        assertEquals("", AppUtils.giftItems.get(1).bannerPath);
    }
}
