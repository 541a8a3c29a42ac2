package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common): not served here. Only what the app
 * calls; it starts nothing and only records each call.
 */
public class UMConfigure {
    public static final List<String> calls = new ArrayList<>();

    public static void preInit(Context context, String appKey, String channel) {
        calls.add("preInit " + channel);
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        calls.add("init " + deviceType);
    }
}
