/*
 * Parses BLE advertisement bytes into IBeacon objects and turns device readings into local
 * notifications. isIBeacon and parseBeaconData search the same start offsets, 2 to 5, for the
 * marker bytes 0x02 0x15. parseBeaconData then reads UUID, Major, Minor and tx power at fixed
 * distances from where the marker was found. dealWithIBeacon and dealWithPowerNotify share SPUtils
 * keys for switches, thresholds and last-sent times, so a notification sent by one path delays the
 * same kind from the other. A low-power notification returns early and skips the daily
 * notification for that call.
 */
package com.dc.bm6_intact.ble.ibeacon;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.db.dao.BatteryInfoDao;
import com.dc.bm6_intact.mvp.model.RealTimeBean;
import com.dc.bm6_intact.util.NotificationUtils;

import java.util.HashSet;

public class IBeaconOperation {

    private static IBeaconOperation mInstance;

    /**
     * DCL方式实现单例
     */
    public static IBeaconOperation getInstance() {
        if (mInstance == null) {
            synchronized (IBeaconOperation.class) {
                if (mInstance == null) {
                    mInstance = new IBeaconOperation();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否是iBeacon
     */
    public boolean isIBeacon(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        // The marker is read at i+2 and i+3, so offset 2 checks bytes 4 and 5. The i+3 bound keeps
        // reads inside the array; a record shorter than 6 bytes never matches.
        for (int i = 2; i <= 5 && i + 3 < bytes.length; i++) {
            if ((int) (bytes[i + 2] & 0xff) == 0x02 &&
                    (int) (bytes[i + 3] & 0xff) == 0x15) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解析BeaconData数据
     */
    public IBeacon parseBeaconData(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        boolean isBeacon = false;
        // Declared outside the loop because after the break it holds the position where the marker
        // was found, and every later field index is measured from it.
        int offset = 2;
        for (; offset <= 5 && offset + 3 < scanRecord.length; offset++) {
            if ((int) (scanRecord[offset + 2] & 0xff) == 0x02 && (int) (scanRecord[offset + 3] & 0xff) == 0x15) {
                isBeacon = true;
                break;
            }
            // 其他两种特征数据，返回默认的空beacon
            if ((int) (scanRecord[offset] & 0xff) == 0x2d && (int) (scanRecord[offset + 1] & 0xff) == 0x24 && (int) (scanRecord[offset+2] & 0xff) == 0xbf && (int) (scanRecord[offset+3] & 0xff) == 0x16) {
                IBeacon iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }else if ((int) (scanRecord[offset] & 0xff) == 0xad && (int) (scanRecord[offset + 1] & 0xff) == 0x77 && (int) (scanRecord[offset+2] & 0xff) == 0x00 && (int) (scanRecord[offset+3] & 0xff) == 0xc6) {
                IBeacon iBeacon = new IBeacon();
                iBeacon.major = 0;
                iBeacon.minor = 0;
                iBeacon.proximityUuid = "00000000-0000-0000-0000-000000000000";
                iBeacon.txPower = -55;
                return iBeacon;
            }
        }
        // The highest index read is offset+24, so 25 bytes are needed from offset; with the marker
        // found at offset 2 the record must be at least 27 bytes long.
        if (!isBeacon || scanRecord.length < offset + 25) {
            return null;
        }
        IBeacon iBeacon = new IBeacon();
        // Major
        iBeacon.major = (scanRecord[offset + 20] & 0xff) * 0x100 + (scanRecord[offset + 21] & 0xff);
        // 温度状态、电源状态和电量
        byte[] bytesMajor = new byte[]{scanRecord[offset + 20], scanRecord[offset + 21]};
        // The two Major bytes give four hex digits. For bytes 0x2A 0x50, "2A50" yields tempState
        // 2, powerState 10 and power 0x50 = 80. The value "0001" leaves all three at 0.
        String hexMajor = ConvertUtils.bytes2HexString(bytesMajor); //4位长度数据
        if (!TextUtils.isEmpty(hexMajor) && !hexMajor.equals("0001")) {
            iBeacon.tempState = Integer.valueOf(hexMajor.substring(0, 1), 16);
            iBeacon.powerState = Integer.valueOf(hexMajor.substring(1, 2), 16);
            iBeacon.power = Integer.valueOf(hexMajor.substring(2, 4), 16);
        }

        //  Minor
        iBeacon.minor = (scanRecord[offset + 22] & 0xff) * 0x100 + (scanRecord[offset + 23] & 0xff);
        // Minor is big-endian like Major. For bytes 0x14 0xE2, "14E2" yields crankState 1 and
        // crankVoltage 0x4E2 = 1250 / 100 = 12.50; "0001" leaves both at 0.
        byte[] bytesMinor = new byte[]{scanRecord[offset + 22], scanRecord[offset + 23]};
        String hexMinor = ConvertUtils.bytes2HexString(bytesMinor);
        if (!TextUtils.isEmpty(hexMinor) && !hexMinor.equals("0001")) {
            iBeacon.crankState = Integer.valueOf(hexMinor.substring(0, 1), 16);
            int crankVoltageInt = Integer.valueOf(hexMinor.substring(1, 4), 16);
            iBeacon.crankVoltage = (float) crankVoltageInt / 100;
        }

        // Tx  Power
        iBeacon.txPower = (int) scanRecord[offset + 24];//注意这里强制转换

        // rssi
        iBeacon.rssi = rssi;

        // proximityUuid
        byte[] proximityUuidBytes = new byte[16];
        // The 16 UUID bytes start 4 bytes after offset, ending just before Major. Their 32 hex
        // digits are then split 8-4-4-4-12.
        System.arraycopy(scanRecord, offset + 4, proximityUuidBytes, 0, 16);
        String hexString = ConvertUtils.bytes2HexString(proximityUuidBytes);
        if (!TextUtils.isEmpty(hexString)) {
            //8-4-4-4-12
            String proximityUuid = hexString.substring(0, 8)
                    + "-" + hexString.substring(8, 12)
                    + "-" + hexString.substring(12, 16)
                    + "-" + hexString.substring(16, 20)
                    + "-" + hexString.substring(20, 32);
            iBeacon.proximityUuid = proximityUuid;//开发者可根据需要进行大小写转换
        }

        // address
        if (device != null) {
            // Without a device, bluetoothAddress and name stay null.
            iBeacon.bluetoothAddress = device.getAddress();
            iBeacon.name = device.getName();
        }

        return iBeacon;
    }

    /**
     * 单个16进制字符转4位2进制，无法识别时返回"0000"
     */
    public static String hexString2binaryString(String hexString) {
        String tmp;
        switch (hexString) {
            case "0":
                tmp = "0000";
                break;
            case "1":
                tmp = "0001";
                break;
            case "2":
                tmp = "0010";
                break;
            case "3":
                tmp = "0011";
                break;
            case "4":
                tmp = "0100";
                break;
            case "5":
                tmp = "0101";
                break;
            case "6":
                tmp = "0110";
                break;
            case "7":
                tmp = "0111";
                break;
            case "8":
                tmp = "1000";
                break;
            case "9":
                tmp = "1001";
                break;
            case "A":
                tmp = "1010";
                break;
            case "B":
                tmp = "1011";
                break;
            case "C":
                tmp = "1100";
                break;
            case "D":
                tmp = "1101";
                break;
            case "E":
                tmp = "1110";
                break;
            case "F":
                tmp = "1111";
                break;
            default:
                tmp = "0000";
                break;
        }
        return tmp;
    }

    public void dealWithIBeacon(String mac, String major) {
        // The last field read ends at index 28, so shorter strings are ignored. Non-hex characters
        // in the fields make Integer.valueOf throw NumberFormatException. Hex digits 16-18 give
        // power, 18-20 the charge state, 22-26 the voltage in hundredths and 26-28 the crank
        // state; for example, "04E2" at 22-26 gives 12.5 V.
        if (major == null || TextUtils.isEmpty(mac) || major.length() < 28) {
            return;
        }
        Context context = MyApp.getApp();
        long nowTime = System.currentTimeMillis();
        //获取电压
        float voltage = Integer.valueOf(major.substring(22, 26), 16) / 100.0f;
        int crankStateInt = Integer.valueOf(major.substring(26, 28), 16);//电压 项目异常

        //获取power
        int power1 = Integer.valueOf(major.substring(16, 18), 16);

        //获取充电信息
        int chargeInfo1 = Integer.valueOf(major.substring(18, 20), 16);

        NotificationUtils mNotificationUtils = NotificationUtils.getInstance();
        String nickname = BatteryInfoDao.getInstance().getNickName(mac);

        //是否开启 - 项目异常报警
        if (SPUtils.getInstance().getBoolean("abnormal_notify_switch", true) && crankStateInt == 2) {
            // The abnormal notice needs crank state 2 and a voltage from 6.0 to 18.0 V inclusive.
            // This block does not return, so the power and daily checks still run after it.
            if (voltage >= 6.0f && voltage <= 18.0f) {
                long lastNotifyTime = SPUtils.getInstance().getLong("abnormal_notify_time", 0L);
                String[] arrayHours = context.getResources().getStringArray(R.array.NotifyIntervalTimes);
                int hoursPos = SPUtils.getInstance().getInt("abnormal_notify_frequency", 3);
                // The stored frequency is an index into NotifyIntervalTimes, default 3, and the
                // entry is read as hours. An entry of "12" gives 12 × 3,600,000 = 43,200,000 ms.
                long interval = Long.parseLong(arrayHours[hoursPos]) * 60 * 60 * 1000;
                // The comparison is strict, and with the default last time of 0 the first
                // qualifying call always sends.
                if (nowTime - lastNotifyTime > interval) {
                    // The time is saved before sending, so calls arriving in the meantime see the
                    // new timestamp.
                    SPUtils.getInstance().put("abnormal_notify_time", nowTime);
                    String title = context.getString(R.string.abnormal_notice);
                    String content = String.format(context.getString(R.string.notifyStartVolLow), nickname, voltage);
                    //发通知
                    mNotificationUtils.sendNotification(title, content, 2);
                }
            }
        }

        //====================================
        boolean isPowerAlarmOpen = SPUtils.getInstance().getBoolean("power_alarm_switch", true);
        int power_value1 = SPUtils.getInstance().getInt("power_alarm_value1", 6);
        int power_value2 = SPUtils.getInstance().getInt("power_alarm_value2", 8);
        // Thresholds are stored in tens of percent: defaults 6 and 8 mean 60% and 80%. The lower
        // tier is tested first, so power 70 falls to the second tier. Each tier has its own
        // 300,000 ms throttle key.
        if (isPowerAlarmOpen) {
            if (power1 <= power_value1 * 10) {
                long lastNotifyTime2 = SPUtils.getInstance().getLong("power_alarm1_time", 0L);
                if (nowTime - lastNotifyTime2 > 5 * 60 * 1000) {
                    SPUtils.getInstance().put("power_alarm1_time", nowTime);
                    String title2 = context.getString(R.string.power_alarm1);
                    String content2 = context.getString(R.string.low_power, nickname, power1 + "%");
                    //发通知
                    mNotificationUtils.sendNotification(title2, content2, 3);
                    // The return skips the daily notification only when a notice was sent; a
                    // throttled tier falls through to the daily check.
                    return;
                }
            } else if (power1 <= power_value2 * 10) {
                long lastNotifyTime2 = SPUtils.getInstance().getLong("power_alarm2_time", 0L);
                if (nowTime - lastNotifyTime2 > 5 * 60 * 1000) {
                    SPUtils.getInstance().put("power_alarm2_time", nowTime);
                    String title2 = context.getString(R.string.power_alarm1);
                    String content2 = context.getString(R.string.low_power, nickname, power1 + "%");
                    //发通知
                    mNotificationUtils.sendNotification(title2, content2, 3);
                    return;
                }
            }
        }

        //====================================
        //是否开启每日通知
        if (SPUtils.getInstance().getBoolean("daily_notify_switch", true)) {

            //达到每日通知频率限制
            long lastNotifyTime = SPUtils.getInstance().getLong("daily_notify_time", 0L);
            // Reads a different resource array than the abnormal notice, though the
            // hours-to-milliseconds conversion is the same.
            String[] arrayHours = context.getResources().getStringArray(R.array.IntervalTime);
            int hoursPos = SPUtils.getInstance().getInt("daily_notify_frequency", 3);
            long interval = Long.parseLong(arrayHours[hoursPos]) * 60 * 60 * 1000;
            //开启ibeacon_check时，间隔改为10秒
            if (nowTime - lastNotifyTime > (SPUtils.getInstance().getBoolean("ibeacon_check", false) ? 10000 : interval)) {
                // Charge states 0, 1 and 2 pick the normal, abnormal and charging texts. Any other
                // value sends nothing and leaves daily_notify_time unchanged, so the next call
                // checks again.
                if (chargeInfo1 == 1) {
                    SPUtils.getInstance().put("daily_notify_time", nowTime);
                    String title = context.getString(R.string.daily_notice);
                    String content = context.getString(R.string.daily_notification_content, nickname, power1 + "%", context.getString(R.string.abnormal));
                    //发通知
                    mNotificationUtils.sendNotification(title, content, 1);
                } else if (chargeInfo1 == 0) {
                    SPUtils.getInstance().put("daily_notify_time", nowTime);
                    String title = context.getString(R.string.daily_notice);
                    String content = context.getString(R.string.daily_notification_content, nickname, power1 + "%", context.getString(R.string.normal));
                    //发通知
                    mNotificationUtils.sendNotification(title, content, 1);
                } else if (chargeInfo1 == 2) {
                    SPUtils.getInstance().put("daily_notify_time", nowTime);
                    String title = context.getString(R.string.daily_notice);
                    String content = context.getString(R.string.daily_notification_content, nickname, power1 + "%", context.getString(R.string.power_is_charging));
                    //发通知
                    mNotificationUtils.sendNotification(title, content, 1);
                }
            }
        }
    }

    /**
     * Mirrors dealWithIBeacon's power and daily checks, with values from RealTimeBean. The
     * low-power check runs only for MACs in setIs1304, and the daily check has no ibeacon_check
     * shortcut.
     */
    public void dealWithPowerNotify(String mac, RealTimeBean realTimeBean, HashSet<String> setIs1304) {
        Context context = MyApp.getApp();
        long nowTime = System.currentTimeMillis();
        NotificationUtils mNotificationUtils = NotificationUtils.getInstance();
        String nickname = BatteryInfoDao.getInstance().getNickName(mac);

        int power = realTimeBean.power;
        int powerStatus = realTimeBean.status;

        //====================================
        boolean isPowerAlarmOpen = SPUtils.getInstance().getBoolean("power_alarm_switch", true);
        int power_value1 = SPUtils.getInstance().getInt("power_alarm_value1", 6);
        int power_value2 = SPUtils.getInstance().getInt("power_alarm_value2", 8);
        // setIs1304 is the caller's set and is changed here. After an alert the MAC is removed, so
        // that device gets no further low-power alert until the caller adds it back; a throttled
        // alert leaves the MAC in place.
        if (isPowerAlarmOpen && setIs1304.contains(mac)) {//只有接收到1304才进行低电量通知设置
            if (power <= power_value1 * 10) {
                long lastNotifyTime = SPUtils.getInstance().getLong("power_alarm1_time", 0L);
                if (nowTime - lastNotifyTime > 5 * 60 * 1000) {
                    SPUtils.getInstance().put("power_alarm1_time", nowTime);
                    String title = context.getString(R.string.power_alarm1);
                    String content = context.getString(R.string.low_power, nickname, power + "%");
                    mNotificationUtils.sendNotification(title, content, 3);
                    setIs1304.remove(mac);//每次发过通知之后移除，避免大量数据下重复发送推送
                    return;
                }
            } else if (power <= power_value2 * 10) {
                long lastNotifyTime = SPUtils.getInstance().getLong("power_alarm2_time", 0L);
                if (nowTime - lastNotifyTime > 5 * 60 * 1000) {
                    SPUtils.getInstance().put("power_alarm2_time", nowTime);
                    String title = context.getString(R.string.power_alarm1);
                    String content = context.getString(R.string.low_power, nickname, power + "%");
                    mNotificationUtils.sendNotification(title, content, 3);
                    setIs1304.remove(mac);//每次发过通知之后移除，避免大量数据下重复发送推送
                    return;
                }
            }
        }

        //====================================
        //是否开启每日通知
        if (SPUtils.getInstance().getBoolean("daily_notify_switch", true)) {
            long lastNotifyTime = SPUtils.getInstance().getLong("daily_notify_time", 0L);
            String[] arrayHours = context.getResources().getStringArray(R.array.IntervalTime);
            int hoursPos = SPUtils.getInstance().getInt("daily_notify_frequency", 3);
            long interval = Long.parseLong(arrayHours[hoursPos]) * 60 * 60 * 1000;
            // With the default frequency index 3 and an IntervalTime entry of "24", the interval
            // is 86,400,000 ms, and a status other than 0, 1 or 2 leaves the timestamp alone.
            if (nowTime - lastNotifyTime > interval) {//达到每日通知频率限制
                if (powerStatus == 1) {//异常
                    SPUtils.getInstance().put("daily_notify_time", nowTime);
                    String title = context.getString(R.string.daily_notice);
                    String content = context.getString(R.string.daily_notification_content, nickname, power + "%", context.getString(R.string.abnormal));
                    //发通知
                    mNotificationUtils.sendNotification(title, content, 1);
                } else if (powerStatus == 0) {//正常
                    SPUtils.getInstance().put("daily_notify_time", nowTime);
                    String title = context.getString(R.string.daily_notice);
                    String content = context.getString(R.string.daily_notification_content, nickname, power + "%", context.getString(R.string.normal));
                    //发通知
                    mNotificationUtils.sendNotification(title, content, 1);
                } else if (powerStatus == 2) {//正在充电
                    SPUtils.getInstance().put("daily_notify_time", nowTime);
                    String title = context.getString(R.string.daily_notice);
                    String content = context.getString(R.string.daily_notification_content, nickname, power + "%", context.getString(R.string.power_is_charging));
                    //发通知
                    mNotificationUtils.sendNotification(title, content, 1);
                }
            }
        }
    }
}
