package com.google.ads.consent;

/**
 * Stand-in for the Google Consent SDK's DebugGeography (com.google.ads.consent), which no registry serves.
 */
public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED, DEBUG_GEOGRAPHY_EEA, DEBUG_GEOGRAPHY_NOT_EEA
}
