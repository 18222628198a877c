package com.google.ads.consent;

/**
 * Stand-in for the Google Consent SDK's ConsentStatus (com.google.ads.consent), which no registry serves.
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
