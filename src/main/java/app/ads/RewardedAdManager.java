/*
 * Loads a rewarded ad, working down a chain of three ad unit keys looked up through
 * AbstractApplication.get. The listener is told of a failure only after the chain runs out. The
 * personalized chain is 4339, 4338, 4337 and the other is 4329, 4328, 4327. Success or final
 * failure resets adState to the top of the chain, so the next loadAd call starts over.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import app.promotion.util.DeviceUtils;

public class RewardedAdManager {
    public final Context context;
    public RewardedAd rewardedAd;
    // Key of the ad unit passed to AbstractApplication.get
    public int adState;
    public RewardedListener listener;
    public final ConsentStatus consentStatus;
    public boolean personalized;

    public RewardedAdManager(Context context, ConsentStatus consentStatus, boolean personalized, RewardedListener listener){
        // The application context is kept, so this manager does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.consentStatus = consentStatus;

        this.personalized = personalized;
        this.listener = listener;
        this.adState = personalized ? 4339 : 4329;
    }

    public RewardedAd loadAd(){
        String adUnitId = AbstractApplication.get(adState);
        // Each call creates a new RewardedAd and overwrites the field, so onRewardedAdLoaded hands
        // over the most recent instance.
        rewardedAd = new RewardedAd(context.getApplicationContext(), adUnitId);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder().addTestDevice(DeviceUtils.getTestDeviceId());
        // Consent is matched by its string form, ignoring case. A null status skips the extras.
        if (consentStatus != null && consentStatus.toString().equalsIgnoreCase(ConsentStatus.NON_PERSONALIZED.toString())) {
            Bundle extras = new Bundle();
            // The npa=1 extra asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        rewardedAd.loadAd(adRequestBuilder.build(), loadCallback);
        return rewardedAd;
    }

    public RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(int errorCode) {
            super.onRewardedAdFailedToLoad(errorCode);

            // Falls back through the ad unit keys before reporting the failure
            if (adState == 4329 || adState == 4339){
                // The next key depends on the current personalized value, so changing that public
                // flag mid-chain switches chains. For example, 4339 with personalized now false
                // goes to 4328.
                adState = personalized ? 4338 : 4328;
                loadAd();
            } else if (adState == 4328 || adState == 4338) {
                adState = personalized ? 4337 : 4327;
                loadAd();
            } else {
                // Only the last key in a chain, or any unexpected key, reports failure. The error
                // code is the one from the final attempt. The next loadAd starts the chain from the top.
                adState = personalized ? 4339 : 4329;
                if (listener != null) {
                    listener.onRewardedAdFailedToLoad(errorCode);
                }
            }
        }

        @Override
        public void onRewardedAdLoaded() {
            super.onRewardedAdLoaded();

            // Resetting here means a later loadAd starts from the first key, even if this load
            // succeeded on a fallback key.
            adState = personalized ? 4339 : 4329;

            if (listener != null) {
                listener.onRewardedAdLoaded(rewardedAd);
            }
        }
    };

    public interface RewardedListener {
        void onRewardedAdFailedToLoad(int errorCode);
        void onRewardedAdLoaded(RewardedAd rewardedAd);
    }
}
