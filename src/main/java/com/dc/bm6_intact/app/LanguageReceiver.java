package com.dc.bm6_intact.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.a_2;

public class LanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs a_2.a() on every broadcast. The intent is not inspected.
        a_2.a();
    }
}
