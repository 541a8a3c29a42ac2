/*
 * Reacts to any broadcast it is registered for by starting the BLE service through AppHelper.
 */
package com.dc.bm6_intact.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppHelper;

public class PhoneReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppHelper.startBleService(context);
    }
}
