package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import app.admob.Builder;
import app.promotion.InterstitialCallback;
import app.promotion.PromotionCallback;

/**
 * Holds the app's banner and interstitial and shows its interstitials and video ads. The
 * interstitial's ad unit is key 4331 of AbstractApplication.get.
 */
public final class PromotionSdk implements InterstitialCallback {
    public static PromotionSdk instance;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    /** The video ad showVideoAd loaded last. */
    public RewardedAd videoAd;
    /** Runs when the shown interstitial closes. */
    public Callback callback;

    public static PromotionSdk getInstance() {
        if (instance == null) {
            instance = new PromotionSdk();
        }
        return instance;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /** Loads an interstitial with the stored consent status. */
    public void loadInterstitial(Context context, int adType, boolean personalized) {
        Builder.loadInterstitial(context, null, adType, AbstractApplication.get(4331), personalized, false, this);
    }

    public boolean showInterstitial() {
        if (!isInterstitialLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    /**
     * Shows the loaded interstitial and runs the callback when it closes; false when none is loaded,
     * and then the callback of an interstitial still on screen stays pending.
     */
    public boolean showAd(Callback callback) {
        if (!isInterstitialLoaded()) {
            return false;
        }
        this.callback = callback;
        return callback != null && showInterstitial();
    }

    /** The same as showAd; null only drops the pending callback. */
    public boolean setCallback(Callback callback) {
        if (callback == null) {
            this.callback = null;
        }
        return showAd(callback);
    }

    @Override
    public void onClosed() {
        Callback closed = callback;
        callback = null;
        if (closed != null) {
            closed.run();
        }
    }

    /**
     * Shows the given video ad when it is loaded, else loads one through RewardedAdManager and
     * shows it once loaded. The consent status is the stored one when none is given.
     */
    public void showVideoAd(final Activity activity, ConsentStatus consentStatus, RewardedAd rewardedAd, boolean personalized, final PromotionCallback promotionCallback) {
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show(activity, promotionCallback);
            return;
        }
        new RewardedAdManager(activity, consentStatus != null ? consentStatus : AbstractApplication.adPreferences.getConsentStatus(activity), personalized, new RewardedAdManager.RewardedListener() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onRewardedAdLoaded(RewardedAd loaded) {
                videoAd = loaded;
                loaded.show(activity, promotionCallback);
            }
        }).loadAd();
    }

    /** A screen that shows interstitials gets one loaded with its consent status. */
    public void onActivityCreated(Activity activity, ConsentStatus consentStatus, int adType, boolean personalized) {
        if (!isInterstitialLoaded()) {
            Builder.loadInterstitial(activity.getApplicationContext(), consentStatus, adType, AbstractApplication.get(4331), personalized, false, this);
        }
    }

    /** Drops the closed screen's callback and has the next interstitial loaded. */
    public void onActivityDestroyed(Activity activity, int adType, boolean personalized) {
        callback = null;
        if (!isInterstitialLoaded()) {
            loadInterstitial(activity.getApplicationContext(), adType, personalized);
        }
    }
}
