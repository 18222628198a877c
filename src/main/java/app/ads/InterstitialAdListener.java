/*
 * Reacts to interstitial ad events. It notifies the caller when the ad is closed and may then
 * reload it. On a failed load it asks Builder.loadInterstitial for another attempt with a lower ad
 * type. Every retry reuses the unit id, consent, personalization, test mode and callback this
 * listener was built with.
 */
package app.ads;

import android.content.Context;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import app.admob.Builder;
import app.promotion.AppUtils;
import app.promotion.InterstitialCallback;

public final class InterstitialAdListener extends AdListener {
    public final InterstitialCallback listener;
    public final boolean personalized;
    public final Context context;
    public final InterstitialAd interstitialAd;
    public final ConsentStatus consentStatus;
    public final String adUnitId;
    public final int adType;
    public final boolean testMode;

    public InterstitialAdListener(InterstitialCallback listener, boolean personalized, Context context, InterstitialAd interstitialAd, ConsentStatus consentStatus, String adUnitId, int adType, boolean testMode) {
        this.listener = listener;
        this.personalized = personalized;
        this.context = context;
        this.interstitialAd = interstitialAd;
        this.consentStatus = consentStatus;
        this.adUnitId = adUnitId;
        this.adType = adType;
        this.testMode = testMode;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // The callback runs before any reload is requested, so it sees the close first; a null
        // callback is skipped.
        InterstitialCallback interstitialCallback = this.listener;
        if (interstitialCallback != null) {
            interstitialCallback.onClosed();
        }
        // Reloads only for a personalized listener while AppUtils.adsSuppressed is false.
        // Otherwise the closed ad is not replaced here.
        if (this.personalized && !AppUtils.adsSuppressed) {
            Builder.reloadInterstitial(this.context, this.interstitialAd, this.consentStatus, this.adUnitId);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        // Retries with the next ad type; type 0 gives up.
        if (this.adType == 0) {
        } else if(this.adType == 2){
            // The same ladder as the banner: 2 goes to 1, and any other non-zero value goes to 0.
            // Unlike the banner, no container has to be alive for the retry.
            Builder.loadInterstitial(this.context, this.consentStatus, 1, this.adUnitId, this.personalized, this.testMode, this.listener);
        } else {
            Builder.loadInterstitial(this.context, this.consentStatus, 0, this.adUnitId, this.personalized, this.testMode, this.listener);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
