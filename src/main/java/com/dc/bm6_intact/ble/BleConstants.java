/*
 * Shared UUID strings for the data and OAD services and their characteristics, plus the log tag
 * and the connect result codes carried in events.
 */
package com.dc.bm6_intact.ble;

public interface BleConstants {

    String SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    String SERVICE_OAD_UPDATE = "0000fee0-0000-1000-8000-00805f9b34fb";
    // 可读
    String UUID_KEY_READ = "0000fff4-0000-1000-8000-00805f9b34fb";
    // 可写
    String UUID_KEY_WRITE = "0000fff3-0000-1000-8000-00805f9b34fb";

    /**
     * OAD指令都通过这个特征完成操作
     */
    String UUID_OAD_CHARACTER = "0000fee1-0000-1000-8000-00805f9b34fb";


    String TAG = buildTag();

    /**
     * Event values: -1 after any disconnect or failed connect, 100 once setup finishes.
     */
    int CONNECT_FAIL = -1;
    int CONNECT_SUCCESS = 100;

    static String buildTag() {
        return "BleConstants";
    }


}
