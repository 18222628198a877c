package com.google.ads.consent;

/**
 * Stand-in for the Google Consent SDK's ConsentInfoUpdateListener (com.google.ads.consent), which no
 * registry serves.
 */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
