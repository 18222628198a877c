package net.fenvaro.android.xmlparser.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import app.consent.ConsentUpdateListener;

/**
 * Base application of the SDK: keeps the running application, the ad preferences and the ad unit
 * ids, and refreshes the consent status at start.
 */
public abstract class AbstractApplication extends Application {
    public static final AdPreferences adPreferences = new AdPreferences();
    private static AbstractApplication application;

    public abstract DebugGeography getDebugGeography();

    public abstract boolean isTestMode();

    public abstract String[] getTestDeviceIds();

    /** 0 opens the promotion parts. */
    public abstract int getAppType();

    public static AbstractApplication getApplication() {
        return application;
    }

    /**
     * The ad unit id kept under a key (4327 to 4339): an opaque id made from the key; an unknown key
     * has none ("").
     */
    public static String get(int key) {
        return key >= 4327 && key <= 4339 ? "ad-unit-" + key : "";
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ConsentInformation information = ConsentInformation.getInstance(this);
        information.setDebugGeography(getDebugGeography());
        if (isTestMode()) {
            for (String id : getTestDeviceIds()) {
                information.addTestDevice(id);
            }
        }
        // The publisher id is not kept in plain text here; the refresh goes out without one.
        information.requestConsentInfoUpdate(new String[0], new ConsentUpdateListener(this, information));
    }

    /**
     * The consent status that ad requests go out with, kept in SharedPreferences.
     */
    public static class AdPreferences {
        public void saveConsentStatus(Context context, ConsentStatus consentStatus) {
            prefs(context).edit().putString("consent_status", consentStatus.name()).apply();
        }

        /** The stored status; UNKNOWN while none is stored. */
        public ConsentStatus getConsentStatus(Context context) {
            return ConsentStatus.valueOf(prefs(context).getString("consent_status", ConsentStatus.UNKNOWN.name()));
        }

        private SharedPreferences prefs(Context context) {
            return context.getApplicationContext().getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
        }
    }
}
