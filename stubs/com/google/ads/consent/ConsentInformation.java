package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Consent SDK's ConsentInformation (com.google.ads.consent), which no registry
 * serves. It has no network: a consent refresh answers on the main looper from the debug geography
 * (EEA or not EEA); with the debug geography disabled the location stays unknown and the refresh
 * fails. The consent status is kept in SharedPreferences, as the SDK does.
 */
public class ConsentInformation {
    private final SharedPreferences prefs;
    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    private boolean inEeaOrUnknown = true;

    private ConsentInformation(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        this.debugGeography = debugGeography;
    }

    /** The debug geography applies to every device here, so test devices need no record. */
    public void addTestDevice(String deviceId) {
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(prefs.getString("consent_status", ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        prefs.edit().putString("consent_status", consentStatus.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return inEeaOrUnknown;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            inEeaOrUnknown = debugGeography != DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
            if (debugGeography == DebugGeography.DEBUG_GEOGRAPHY_DISABLED) {
                listener.onFailedToUpdateConsentInfo("Could not reach the consent server to locate the request");
            } else {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }
}
