package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (pre-20 API): the events a banner or interstitial
 * reports; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
