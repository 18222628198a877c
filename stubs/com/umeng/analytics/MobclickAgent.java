package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics MobclickAgent (com.umeng.analytics), which no registry serves. It
 * sends nothing.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
