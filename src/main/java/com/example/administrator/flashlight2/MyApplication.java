/*
 * Supplies the base application's settings, with debug consent geography disabled, test mode off,
 * no test device ids and app type 0. At start it registers a widget provider instance as a runtime
 * receiver for a custom update broadcast.
 */
package com.example.administrator.flashlight2;

import android.content.IntentFilter;

import com.google.ads.consent.DebugGeography;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

public class MyApplication extends AbstractApplication {
    public SmallWidgetProvider widgetReceiver;

    @Override
    public DebugGeography getDebugGeography() {
        return DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    }
    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public String[] getTestDeviceIds() {
        return new String[0];
    }

    @Override
    public int getAppType() {
        return 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The null check keeps the same receiver instance from being registered twice.
        if (widgetReceiver == null) {
            widgetReceiver = new SmallWidgetProvider();
            IntentFilter filter = new IntentFilter();
            filter.addAction("flashlight2_update_small_widget");
            registerReceiver(widgetReceiver, filter);
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        if (widgetReceiver != null) {
            unregisterReceiver(widgetReceiver);
        }
    }
}
