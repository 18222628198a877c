package app.admob;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import java.lang.ref.WeakReference;

import app.ads.BannerAdListener;
import app.ads.InterstitialAdListener;
import app.ads.PromotionSdk;
import app.promotion.AdEventListener;
import app.promotion.InterstitialCallback;
import app.promotion.util.DeviceUtils;

/**
 * Builds the banner and interstitial requests. adType is the step in a listener's fallback chain:
 * a failed load asks again with the next type (2, then 1, then 0, where the chain ends).
 */
public final class Builder {

    private Builder() {
    }

    public static AdView loadBanner(Context context, ViewGroup container, ConsentStatus consentStatus, int adType, String adUnitId, boolean testMode, boolean personalized, boolean showOnLoad, AdSize adSize, AdEventListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new BannerAdListener(listener, adType, personalized, new WeakReference<>(container), context, consentStatus, adUnitId, testMode, showOnLoad, adSize, adView));
        adView.loadAd(buildRequest(context, consentStatus, testMode));
        PromotionSdk.getInstance().bannerAd = adView;
        return adView;
    }

    /** The new interstitial becomes PromotionSdk's, so the one a fallback loads is the one shown. */
    public static void loadInterstitial(Context context, ConsentStatus consentStatus, int adType, String adUnitId, boolean personalized, boolean testMode, InterstitialCallback callback) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new InterstitialAdListener(callback, personalized, context, interstitialAd, consentStatus, adUnitId, adType, testMode));
        interstitialAd.loadAd(buildRequest(context, consentStatus, testMode));
        PromotionSdk.getInstance().interstitialAd = interstitialAd;
    }

    /** Loads a closed interstitial again; its ad unit and listener stay. */
    public static void reloadInterstitial(Context context, InterstitialAd interstitialAd, ConsentStatus consentStatus, String adUnitId) {
        interstitialAd.loadAd(buildRequest(context, consentStatus, false));
    }

    /**
     * Without a given consent status the stored one is read back; non-personalized requests carry
     * "npa", as in RewardedAdManager.
     */
    private static AdRequest buildRequest(Context context, ConsentStatus consentStatus, boolean testMode) {
        if (consentStatus == null) {
            consentStatus = AbstractApplication.adPreferences.getConsentStatus(context);
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        if (testMode) {
            builder.addTestDevice(DeviceUtils.getTestDeviceId());
        }
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
