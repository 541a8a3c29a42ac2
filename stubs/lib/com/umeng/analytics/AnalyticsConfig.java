package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's AnalyticsConfig (com.umeng.umsdk:common): not served here. Only what the
 * app calls; it sends nothing and only records the call. getChannel gives "Unknown", the SDK's
 * answer when the manifest names no channel.
 */
public class AnalyticsConfig {
    public static final List<String> calls = new ArrayList<>();

    public static String getChannel(Context context) {
        calls.add("getChannel");
        return "Unknown";
    }
}
