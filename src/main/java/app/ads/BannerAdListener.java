/*
 * Reacts to banner ad events from the Google Mobile Ads SDK. When a load fails, it asks
 * Builder.loadBanner for another banner with a lower ad type, reusing the settings it was created
 * with. When a load succeeds, it updates the main activity's ad layout and puts the banner into
 * the container. The container is held weakly, and both the retry and the view insertion are
 * skipped once it has been collected.
 */
package app.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.admob.Builder;
import app.flashlight.ui.MainActivityHolder;

import app.promotion.AdEventListener;
import app.promotion.AppUtils;

import java.lang.ref.WeakReference;

public final class BannerAdListener extends AdListener {
    /**
     * Must be a MainActivityHolder whenever it is non-null, because onAdLoaded casts it without
     * checking.
     */
    public final AdEventListener listener;
    public final int adType;
    public final boolean personalized;
    /**
     * Held weakly so this listener does not keep the container alive; a null get() result skips
     * both the retry and the view insertion.
     */
    public final WeakReference<ViewGroup> containerRef;
    public final Context context;
    public final ConsentStatus consentStatus;
    public final String adUnitId;
    public final boolean testMode;
    /**
     * The banner view this listener places into the container once it loads.
     */
    public final AdView adView;
    public final boolean showOnLoad;
    public final AdSize adSize;

    public BannerAdListener(AdEventListener listener, int adType, boolean personalized, WeakReference<ViewGroup> containerRef, Context context, ConsentStatus consentStatus, String adUnitId, boolean testMode, boolean showOnLoad, AdSize adSize, AdView adView) {
        this.listener = listener;
        this.adType = adType;
        this.personalized = personalized;
        this.containerRef = containerRef;
        this.context = context;
        this.consentStatus = consentStatus;
        this.adUnitId = adUnitId;
        this.testMode = testMode;
        this.showOnLoad = showOnLoad;
        this.adSize = adSize;
        this.adView = adView;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        // Retries with the next ad type; type 0 gives up.
        if (adType == 0) {
        } else if (adType == 2) {
            ViewGroup container = this.containerRef.get();
            if (container != null) {
                Builder.loadBanner(this.context, container, this.consentStatus, 1, this.adUnitId, this.testMode, this.personalized, this.showOnLoad, this.adSize, this.listener);
            }
        } else {
            ViewGroup container = this.containerRef.get();
            if (container != null) {
                Builder.loadBanner(this.context, container, this.consentStatus, 0, this.adUnitId, this.testMode, this.personalized, this.showOnLoad, this.adSize, this.listener);
            }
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

        AdEventListener adEventListener = this.listener;
        if (adEventListener != null) {
            // The cast throws ClassCastException if the listener is another AdEventListener
            // implementation.
            MainActivityHolder mainActivityHolder = (MainActivityHolder) adEventListener;
            // The container is shown only when it exists, the app is not ad-free and the light is
            // off.
            if (mainActivityHolder.activity.bottomAdLayout != null && !AppUtils.isAdRemoved(mainActivityHolder.activity.getApplication())) {
                if(!mainActivityHolder.activity.flashOn)
                    mainActivityHolder.activity.bottomAdLayout.setVisibility(View.VISIBLE);
            }
            // Set whether or not the layout was made visible.
            mainActivityHolder.activity.active = true;
        }

        ViewGroup container = this.containerRef.get();
        if (container != null) {
            container.setBackgroundColor(Color.WHITE);
            // Clearing the container first drops any earlier banner. It also detaches adView if it
            // is already a child here, so addView does not throw because the view already has a
            // parent.
            container.removeAllViews();
            container.addView(this.adView);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }
}
