package common.util.view.web;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.WebView;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.admob.Builder;
import app.promotion.AdEventListener;
import app.webview.EmptyValueCallback;

/**
 * Static helpers for the game pages' WebView.
 */
public final class WebViewUtils {

    private WebViewUtils() {
    }

    /**
     * Runs the script in the page. The page is gone once the activity has been destroyed, so a late
     * answer (an ad loading after the user left) is dropped.
     */
    public static void loadJavascript(WebView webView, String js) {
        if (webView != null) {
            webView.evaluateJavascript(js, EmptyValueCallback.INSTANCE);
        }
    }

    /**
     * The screen's cutout (notch), or null when it has none or it is not known yet.
     */
    public static DisplayCutout getDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    /**
     * Loads a banner into the container, with the whole fallback chain (ad type 2 first); it shows
     * there once loaded.
     */
    public static AdView createBannerAdView(Context context, ViewGroup container, ConsentStatus consentStatus, String adUnitId, boolean personalized, boolean testMode, AdSize adSize, AdEventListener listener) {
        return Builder.loadBanner(context, container, consentStatus, 2, adUnitId, testMode, personalized, true, adSize, listener);
    }

    /** A banner as wide as the screen. */
    public static AdSize getBannerAdSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new AdSize((int) (metrics.widthPixels / metrics.density), 50);
    }
}
