package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMobAdapter: the key under which a request's AdMob network
 * extras (such as "npa") are filed.
 */
public final class AdMobAdapter {
}
