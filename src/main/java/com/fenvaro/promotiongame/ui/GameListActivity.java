/*
 * Hosts an online game portal page in a WebView and bridges the page to native window, ad and
 * navigation features. onCreate sets up an edge-to-edge window, a star loading animation, an
 * optional banner ad and the toolbar, then loads the portal URL. The page talks back through a
 * bridge object whose calls reach GameLoadingHandler, which mostly posts tasks to the UI thread.
 * Once the page finishes, the activity sends it the notch height and, if a game id was passed,
 * asks it to play that game. Rewarded-ad results and back presses are passed to page script
 * functions, and onDestroy tears the views and ads down.
 */
package com.fenvaro.promotiongame.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import app.bridge.GameJsBridge;
import app.bridge.ListenerDispatch;
import app.bridge.GameLoadingListener;
import app.tasks.SetOrientationTask;
import app.tasks.ToggleFullscreenTask;
import app.tasks.LoadRewardedAdIfNeededTask;
import app.tasks.OpenMarketTask;
import app.tasks.RequestAdLoadTask;
import app.tasks.ShowRewardedAdIfLoadedTask;
import app.tasks.NotifyVideoAdLoadedTask;
import com.fenvaro.promotiongame.vo.Game;

import app.promotion.AppUtils;
import app.promotion.util.DeviceUtils;
import app.ads.PromotionSdk;

import common.util.view.web.WebViewUtils;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.loading.StarBuilder;
import net.fenvaro.android.xmlparser.loading.ZLoadingDrawable;
import net.fenvaro.promotionsdk.R;

/**
 * The activity's fields are public so the handler and the task classes it builds can reach its
 * state.
 */
public class GameListActivity extends AppCompatActivity {

    /** Intent extra: id of the game the page plays once it has loaded. */
    public static final String GAME_ID = "com.fenvaro.promotiongame.ui.GameListActivity.GAME_ID";

    public Toolbar toolbar;
    /**
     * Built in code rather than inflated, and set to null in onDestroy, which is why later
     * callbacks check it before use.
     */
    public WebView webView;
    public FrameLayout adContainer;
    public ConsentInformation consentInformation;
    public AppCompatImageView loadingImageView;
    public ZLoadingDrawable loadingDrawable;

    // banner广告
    public AdView adView;

    // rewarded广告
    public RewardedAd rewardedAd;
    /**
     * Set only by onUserEarnedReward and read and reset when the rewarded ad closes, so it
     * describes the most recent ad alone.
     */
    public boolean rewardEarned;

    /**
     * Starts false and becomes true only when the page calls requestBackControl; nothing shown
     * here turns it back off.
     */
    public boolean webBackEnabled = false;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // On API 21 through 25 the override configuration is dropped and the super call is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onBackPressed() {
        // Once the page has taken back control, the system back press never closes the activity
        // here; the page's onBackPressed script decides instead.
        if (webBackEnabled) {
            WebViewUtils.loadJavascript(webView, "javascript:onBackPressed()");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_game_activity_game_list);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Lays content out under the status bar and keeps the layout stable while the system bars
        // show or hide.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Each newer API level adds to the flags set before it: 21 draws bar backgrounds and
        // sticky immersion, 23 adds a light status bar and transparent colour, 26 does the same
        // for the navigation bar, and 28 lets content reach into short-edge cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(Color.TRANSPARENT);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    window.setNavigationBarColor(Color.TRANSPARENT);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        WindowManager.LayoutParams layoutParams = window.getAttributes();
                        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        getWindow().setAttributes(layoutParams);
                    }
                }
            } else {
                // On API 21 and 22, which lack light-bar flags, both bars get black at alpha 33 of
                // 255, roughly 13 percent, so light icons stay readable.
                window.setStatusBarColor(Color.argb(33, 0, 0, 0));
                window.setNavigationBarColor(Color.argb(33, 0, 0, 0));
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 have only the translucent bar flags.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Integer.MIN_VALUE marks "no game requested"; the page-finished callback calls onPlay
        // only when the id differs from it.
        int gameId = getIntent().getIntExtra(GAME_ID, Integer.MIN_VALUE);

        webView = new WebView(this);
        adContainer = findViewById(R.id.layout_ad);
        toolbar = findViewById(R.id.toolbar);

        FrameLayout rootLayout = findViewById(R.id.layout_web_view);
        loadingImageView = findViewById(R.id.iv_loading);
        // The WebView stays invisible under the loading animation until onPageFinished makes it
        // visible.
        webView.setVisibility(View.INVISIBLE);
        rootLayout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 创建加载动画
        if (loadingDrawable == null) {
            // The drawable is built only if absent and is stopped in onDestroy.
            loadingDrawable = new ZLoadingDrawable(new StarBuilder(this));
        }
        loadingImageView.setImageDrawable(loadingDrawable);
        loadingDrawable.start();

        consentInformation = ConsentInformation.getInstance(this);
        ConsentStatus consentStatus = consentInformation.getConsentStatus();
        // 加载banner广告
        adView = !AppUtils.isAdRemoved(getApplicationContext()) && !AppUtils.isPromotionDisabled(getApplicationContext())
                ? WebViewUtils.createBannerAdView(getApplicationContext(), adContainer, consentStatus,
                DeviceUtils.getBannerAdUnitId(), true, false, WebViewUtils.getBannerAdSize(this), null)
                : null;

        // Paired with onActivityDestroyed in onDestroy.
        PromotionSdk.getInstance().onActivityCreated(this, consentInformation.getConsentStatus(), 4, true);

        // 初始化Toolbar
        setSupportActionBar(toolbar);
        // The action bar exists here because the toolbar was just set as the support action bar.
        getSupportActionBar().setTitle(R.string.promotion_game_online_game_center);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // gameLoadingListener is a field initializer, so it is already set when onCreate runs and
        // the bridge always gets a handler.
        GameJsBridge javaObject = new GameJsBridge();
        javaObject.setOnGameLoadingListener(gameLoadingListener);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page script reaches the bridge through the global name javaObject.
        webView.addJavascriptInterface(javaObject, "javaObject");

        boolean debug = ((AbstractApplication) getApplication()).isDebug();
        // A debug application loads the staging page, any other build the production portal.
        webView.loadUrl(debug ? "https://staging.portal.example/h5dev/index.html" : "https://portal.example/h5game/menu/v2/index.html");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading image is hidden even if the activity has been destroyed; the
                // page-side calls below run only while the WebView still exists.
                loadingImageView.setVisibility(View.GONE);
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);

                    // 计算刘海高度
                    int fringeHeight = 0;
                    GameListActivity activity = GameListActivity.this;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // hasNotch is assumed true and is cleared only when every probe below
                        // reports no notch and no display cutout is present.
                        boolean hasNotch = true;
                        int miuiNotch;
                        try {
                            // The system property is read by reflection; any failure counts as 0,
                            // which means no notch from this probe.
                            Class<?> systemProperties = activity.getApplicationContext().getClassLoader()
                                    .loadClass("android.os.SystemProperties");
                            miuiNotch = (Integer) systemProperties.getMethod("getInt", String.class, int.class)
                                    .invoke(systemProperties, "ro.miui.notch", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            miuiNotch = 0;
                        }
                        // Each later probe runs only when the earlier ones found nothing, so the
                        // first positive probe keeps hasNotch true.
                        if (miuiNotch != 1 && WebViewUtils.getDisplayCutout(activity) == null) {
                            boolean huaweiNotch;
                            try {
                                // The inner catch takes exceptions from the reflective lookup; the
                                // outer catch also covers Errors, and both count as no notch.
                                try {
                                    Class<?> notchSizeUtil = activity.getApplicationContext().getClassLoader()
                                            .loadClass("com.huawei.android.util.HwNotchSizeUtil");
                                    huaweiNotch = (Boolean) notchSizeUtil.getMethod("hasNotchInScreen").invoke(notchSizeUtil);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    huaweiNotch = false;
                                }
                            } catch (Throwable t) {
                                huaweiNotch = false;
                            }
                            if (!huaweiNotch) {
                                boolean oppoNotch;
                                try {
                                    // A package-manager feature flag is the third probe; failure
                                    // counts as no notch.
                                    oppoNotch = activity.getApplicationContext().getPackageManager()
                                            .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    oppoNotch = false;
                                }
                                if (!oppoNotch) {
                                    boolean featureNotch;
                                    try {
                                        try {
                                            // The last probe is another reflective call, handled
                                            // the same way as the earlier one.
                                            Class<?> ftFeature = activity.getApplicationContext().getClassLoader()
                                                    .loadClass("android.util.FtFeature");
                                            featureNotch = (Boolean) ftFeature.getMethod("isFeatureSupport", int.class)
                                                    .invoke(ftFeature, 32);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            featureNotch = false;
                                        }
                                    } catch (Throwable t) {
                                        featureNotch = false;
                                    }
                                    if (!featureNotch && WebViewUtils.getDisplayCutout(activity) == null) {
                                        hasNotch = false;
                                    }
                                }
                            }
                        }
                        // 有刘海时使用状态栏高度
                        if (hasNotch) {
                            // getIdentifier returns 0 when the resource is absent, and then
                            // fringeHeight stays 0.
                            int identifier = activity.getResources()
                                    .getIdentifier("status_bar_height", "dimen", "android");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && identifier > 0) {
                                fringeHeight = (int) activity.getResources().getDimension(identifier);
                            }
                        }
                    }
                    // The height goes to the page as a literal argument, for example
                    // GetFringeHeightCall(0) when no notch is found.
                    WebViewUtils.loadJavascript(webView, "javascript:GetFringeHeightCall(" + fringeHeight + ")");

                    // With an id of 42 passed in the intent, the page receives onPlay(42) right
                    // after the fringe height.
                    if (gameId != Integer.MIN_VALUE) {
                        WebViewUtils.loadJavascript(webView, "javascript:onPlay(" + gameId + ")");
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs after super.onDestroy; each step checks for null because ads or views may
        // never have been created.
        if (loadingDrawable != null)
            loadingDrawable.stop();

        if (adView != null)
            adView.destroy();

        if (adContainer != null)
            adContainer.removeAllViews();

        if (webView != null) {
            // Loading an empty page and clearing history before destroy leaves no page content
            // running in the WebView as it is torn down.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        // Closes the SDK session opened in onCreate.
        PromotionSdk.getInstance().onActivityDestroyed(this, 5, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it obeys the same page
        // back-control rule as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the ad closes, the page learns whether a reward was earned, e.g. VideoAdsFinish(true),
     * and the flag resets so the next ad starts from false.
     */
    public final RewardedAdCallback rewardedAdCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdClosed() {
            super.onRewardedAdClosed();
            WebViewUtils.loadJavascript(webView, "javascript:window.AdUtil.VideoAdsFinish(" + rewardEarned + ")");
            rewardEarned = false;
        }

        @Override
        public void onUserEarnedReward(@NonNull RewardItem reward) {
            rewardEarned = true;
        }
    };

    /**
     * Built at construction time, before onCreate hands it to the bridge.
     */
    public GameLoadingListener gameLoadingListener = new GameLoadingHandler();

    /**
     * Takes the page's bridge calls to the tasks that serve them.
     */
    public class GameLoadingHandler implements GameLoadingListener {
        /**
         * Exposes the outer activity to the tasks, which receive this handler rather than the
         * activity.
         */
        public final GameListActivity activity = GameListActivity.this;

        @Override
        public void preLoadingFinished() {
            // Passes this handler to ListenerDispatch instead of acting itself.
            ListenerDispatch.sendPreLoaded(this);
        }

        @Override
        public void rotateScreen(int orientation) {
            // Posted with runOnUiThread, so the orientation change runs on the UI thread whatever
            // thread the page's call arrives on.
            runOnUiThread(new SetOrientationTask(this, orientation));
        }

        @Override
        public void finishActivity() {
            // Called directly, not through runOnUiThread like the other handler methods.
            finish();
        }

        /**
         * 通知WebView点击回退键
         */
        @Override
        public void requestBackControl() {
            // After this call, both the back key and the up arrow are sent to the page.
            webBackEnabled = true;
        }

        @Override
        public void intentToMarket(String packageName) {
            // The market task runs on the UI thread with the package name the page supplied.
            runOnUiThread(new OpenMarketTask(this, packageName));
        }

        @Override
        public void toggleFullscreen(boolean fullscreen) {
            // Fullscreen switching runs on the UI thread like the other view changes.
            runOnUiThread(new ToggleFullscreenTask(this, fullscreen));
        }

        @Override
        public void showAdMobInterstitialAd() {
            // Despite the method name, it posts RequestAdLoadTask.
            runOnUiThread(new RequestAdLoadTask(this));
        }

        @Override
        public void isVideoAdsLoaded() {
            // The task answers the page's query about whether a rewarded ad is ready.
            runOnUiThread(new NotifyVideoAdLoadedTask(this));
        }

        @Override
        public void loadVideoAds() {
            // Loading and showing the rewarded ad are separate page calls, each posted as its own
            // task.
            runOnUiThread(new LoadRewardedAdIfNeededTask(this));
        }

        @Override
        public void showVideoAds() {
            runOnUiThread(new ShowRewardedAdIfLoadedTask(this));
        }

        /**
         * Opens the game picked on the page.
         */
        @Override
        public void playGame(Game game) {
            // The chosen game's appId is passed under the same GAME_ID key this activity reads,
            // with the title as EXTRA_TITLE.
            startActivity(new Intent(GameListActivity.this, GameActivity.class)
                    .putExtra(GAME_ID, game.appId).putExtra(Intent.EXTRA_TITLE, game.title));
        }
    }

}
