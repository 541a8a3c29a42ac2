package com.dc.bm6_intact.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;

public class LanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs ActivityUtils.finishAllActivities() on every broadcast. The intent is not inspected.
        ActivityUtils.finishAllActivities();
    }
}
