package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's analytics MobclickAgent (com.umeng.analytics), which no registry serves. It
 * sends nothing; events are only kept in memory.
 */
public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        events.add(eventId);
    }
}
