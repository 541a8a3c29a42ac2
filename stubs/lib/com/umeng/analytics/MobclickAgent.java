package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's MobclickAgent (com.umeng.umsdk:common): not served here. Only what the
 * app calls; it sends nothing and only records each call.
 */
public class MobclickAgent {
    public static final List<String> calls = new ArrayList<>();

    public static void onEvent(Context context, String eventId) {
        calls.add("onEvent " + eventId);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        calls.add("setCatchUncaughtExceptions " + enabled);
    }
}
