/*
 * Supplies the fixed log tag used when logging BLE write failures.
 */
package com.dc.bm6_intact.ble;

public interface BleLogTags {
    String TAG = createTag();

    static String createTag() {

        return "b";
    }
}
