/*
 * Turns battery readings into notifications for three alarms: an abnormal-voltage alert, a
 * two-tier low-charge alert and a periodic status summary. checkAndNotify parses a hex packet
 * itself. checkRealTimeAlarms takes an already parsed RealTimeBean and sends charge alerts only
 * for MACs in a set the caller supplies. Both read switches, thresholds and last-sent times from
 * SPUtils preferences and save the new time before showing a notification, so later calls inside
 * the window stay silent. The time keys contain no MAC, so an alert sent for one device throttles
 * that alert for every device.
 */
package alarm;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.model.RealTimeBean;

import java.util.HashSet;

import app.dao.BatteryInfoDao;
import app.util.NotificationHelper;
import com.dc.bm6_intact.R;

public class BatteryAlarmNotifier {
    public static BatteryAlarmNotifier instance;

    /**
     * Lazily creates the single notifier; it keeps no per-call fields, so all callers share one
     * instance.
     */
    public static BatteryAlarmNotifier getInstance() {
        if (instance == null) {
            synchronized (BatteryAlarmNotifier.class) {
                if (instance == null) {
                    instance = new BatteryAlarmNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Checks the voltage alert, then the charge alert, then the daily summary against one packet;
     * a charge alert that fires returns early and skips the summary for this reading. A null
     * hexData or empty MAC does nothing. hexData needs at least 28 characters or substring throws,
     * and a non-hex character throws NumberFormatException.
     */
    public void checkAndNotify(String mac, String hexData) {
        Context appContext;
        long currentTimeMillis;
        int status;
        int power;
        if (hexData == null || TextUtils.isEmpty(mac)) {
            return;
        }
        appContext = MyApp.getInstance();
        currentTimeMillis = System.currentTimeMillis();

        // Hex fields: voltage in 1/100 V, voltage state, charge percent and charge status
        int rawVoltage = Integer.valueOf(hexData.substring(22, 26), 16).intValue();
        // Example: characters 22..25 reading "04B0" give 1200, so voltage is 12.0.
        float voltage = rawVoltage / 100.0f;
        int voltageState = Integer.valueOf(hexData.substring(26, 28), 16).intValue();
        // power and status are each one byte (two hex characters), so their range is 0..255.
        power = Integer.valueOf(hexData.substring(16, 18), 16).intValue();
        status = Integer.valueOf(hexData.substring(18, 20), 16).intValue();

        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        BatteryInfoDao batteryInfoDao = BatteryInfoDao.getInstance();
        // Daily interval entries, read as hours and picked by the saved daily_notify_frequency
        // index.
        String[] stringArray = appContext.getResources().getStringArray(R.array.IntervalTime);
        String deviceName = batteryInfoDao.getNickName(mac);
        // The abnormal alert needs its switch on (default true), voltage state 2 and a voltage
        // between 6 and 18 inclusive.
        if (SPUtils.getInstance().getBoolean("abnormal_notify_switch", true) && voltageState == 2 && voltage >= 6.0f && voltage <= 18.0f) {
            int abnormal_notify_frequency = SPUtils.getInstance().getInt("abnormal_notify_frequency", 3);
            // The interval in hours comes from NotifyIntervalTimes at the saved index (default 3)
            // and is converted to milliseconds. With no saved time the last time reads as 0, so
            // the first qualifying reading notifies.
            if (currentTimeMillis - SPUtils.getInstance().getLong("abnormal_notify_time", 0L) > Long.parseLong(appContext.getResources().getStringArray(R.array.NotifyIntervalTimes)[abnormal_notify_frequency]) * 60 * 60 * 1000) {
                SPUtils.getInstance().put("abnormal_notify_time", currentTimeMillis);
                notificationHelper.showNotification(appContext.getString(R.string.abnormal_notice), String.format(appContext.getString(R.string.notifyStartVolLow), deviceName, Float.valueOf(voltage)), 2);
            }
        }
        if (SPUtils.getInstance().getBoolean("power_alarm_switch", true)) {
            int power_alarm_value1 = SPUtils.getInstance().getInt("power_alarm_value1", 6);
            int power_alarm_value2 = SPUtils.getInstance().getInt("power_alarm_value2", 8);
            // Thresholds are stored in tens of percent, so the defaults 6 and 8 mean 60% and 80%.
            // Example: power 55 falls in tier one and power 75 in tier two. If tier one matches
            // but was sent less than five minutes ago, tier two is not tried and control falls
            // through to the daily check.
            if (power <= power_alarm_value1 * 10) {
                // 300000 ms is a five-minute throttle, and each tier keeps its own timestamp.
                if (currentTimeMillis - SPUtils.getInstance().getLong("power_alarm1_time", 0L) > 300000) {
                    SPUtils.getInstance().put("power_alarm1_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.power_alarm1), appContext.getString(R.string.low_power, deviceName, power + "%"), 3);
                    // Returning here keeps the daily summary from also firing on this reading.
                    return;
                }
            } else if (power <= power_alarm_value2 * 10 && currentTimeMillis - SPUtils.getInstance().getLong("power_alarm2_time", 0L) > 300000) {
                SPUtils.getInstance().put("power_alarm2_time", currentTimeMillis);
                notificationHelper.showNotification(appContext.getString(R.string.power_alarm1), appContext.getString(R.string.low_power, deviceName, power + "%"), 3);
                return;
            }
        }
        if (SPUtils.getInstance().getBoolean("daily_notify_switch", true)) {
            long lastDailyTime = SPUtils.getInstance().getLong("daily_notify_time", 0L);
            // Example: an entry of "24" gives 24 × 3600 × 1000 = 86400000 ms.
            long interval = Long.parseLong(stringArray[SPUtils.getInstance().getInt("daily_notify_frequency", 3)]) * 3600 * 1000;
            // With the iBeacon check on, the interval shrinks to ten seconds
            if (currentTimeMillis - lastDailyTime > (SPUtils.getInstance().getBoolean("ibeacon_check", false) ? 10000L : interval)) {
                // Status 0, 1 and 2 choose the normal, abnormal and charging wording. Any other
                // status sends nothing and leaves the timestamp unchanged, so the next reading
                // checks again.
                if (status == 1) {
                    SPUtils.getInstance().put("daily_notify_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.daily_notice),
                            appContext.getString(R.string.daily_notification_content, deviceName, power + "%", appContext.getString(R.string.abnormal)),
                            1);
                } else if (status == 0) {
                    SPUtils.getInstance().put("daily_notify_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.daily_notice),
                            appContext.getString(R.string.daily_notification_content, deviceName, power + "%", appContext.getString(R.string.normal)),
                            1);
                } else if (status == 2) {
                    SPUtils.getInstance().put("daily_notify_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.daily_notice),
                            appContext.getString(R.string.daily_notification_content, deviceName, power + "%", appContext.getString(R.string.power_is_charging)),
                            1);
                }
            }
        }

    }

    /**
     * Applies the same charge-alert and daily-summary rules as checkAndNotify to a parsed reading,
     * without the voltage alert or the iBeacon shortcut. A charge alert needs mac to be in
     * alarmMacs. Removing mac after sending keeps that device silent until the caller adds it
     * back. realTime and alarmMacs must not be null.
     */
    public void checkRealTimeAlarms(String mac, RealTimeBean realTime, HashSet<String> alarmMacs) {
        Context appContext;
        long currentTimeMillis;
        appContext = MyApp.getInstance();
        currentTimeMillis = System.currentTimeMillis();

        int power = realTime.power;
        int status = realTime.status;

        NotificationHelper notificationHelper = NotificationHelper.getInstance();
        BatteryInfoDao batteryInfoDao = BatteryInfoDao.getInstance();

        String[] stringArray = appContext.getResources().getStringArray(R.array.IntervalTime);
        String nickName = batteryInfoDao.getNickName(mac);


        if (SPUtils.getInstance().getBoolean("power_alarm_switch", true) && alarmMacs.contains(mac)) {
            int power_alarm_value1 = SPUtils.getInstance().getInt("power_alarm_value1", 6);
            int power_alarm_value2 = SPUtils.getInstance().getInt("power_alarm_value2", 8);
            // Uses the same tens-of-percent thresholds and per-tier five-minute throttles as
            // checkAndNotify. If the alert is throttled, mac stays in alarmMacs for a later call.
            if (power <= power_alarm_value1 * 10) {
                if (currentTimeMillis - SPUtils.getInstance().getLong("power_alarm1_time", 0L) > 300000) {
                    SPUtils.getInstance().put("power_alarm1_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.power_alarm1), appContext.getString(R.string.low_power, nickName, power + "%"), 3);
                    alarmMacs.remove(mac);
                    return;
                }
            } else if (power <= power_alarm_value2 * 10 && currentTimeMillis - SPUtils.getInstance().getLong("power_alarm2_time", 0L) > 300000) {
                SPUtils.getInstance().put("power_alarm2_time", currentTimeMillis);
                notificationHelper.showNotification(appContext.getString(R.string.power_alarm1), appContext.getString(R.string.low_power, nickName, power + "%"), 3);
                alarmMacs.remove(mac);
                return;
            }
        }
        if (SPUtils.getInstance().getBoolean("daily_notify_switch", true)) {
            long lastDailyTime = SPUtils.getInstance().getLong("daily_notify_time", 0L);
            long interval = ((long)Long.parseLong(stringArray[SPUtils.getInstance().getInt("daily_notify_frequency", 3)]) * 3600) * 1000;
            // This interval always comes from the configured hours, whatever the ibeacon_check
            // preference says.
            if (currentTimeMillis - lastDailyTime > interval) {
                if (status == 1) {
                    SPUtils.getInstance().put("daily_notify_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.daily_notice),
                            appContext.getString(R.string.daily_notification_content, nickName, power + "%", appContext.getString(R.string.abnormal)),
                            1);
                } else if (status == 0) {
                    SPUtils.getInstance().put("daily_notify_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.daily_notice),
                            appContext.getString(R.string.daily_notification_content, nickName, power + "%", appContext.getString(R.string.normal)),
                            1);
                } else if (status == 2) {
                    SPUtils.getInstance().put("daily_notify_time", currentTimeMillis);
                    notificationHelper.showNotification(appContext.getString(R.string.daily_notice),
                            appContext.getString(R.string.daily_notification_content, nickName, power + "%", appContext.getString(R.string.power_is_charging)),
                            1);
                }
            }
        }
    }

    /**
     * Looks for a byte 2 followed directly by a byte 21, with the 2 at index 4, 5, 6 or 7.
     * Example: a 2 at index 5 and a 21 at index 6 match on the second pass (i = 3). The length
     * check ends the search before a pair would run past the end, so arrays shorter than 6 return
     * false; a null array throws.
     */
    public boolean isAlertPacket(byte[] manufacturerBytes) {
        for (int i = 2; i <= 5; i++) {
            if (manufacturerBytes.length < 4 + i) {
                break;
            }
            if ((manufacturerBytes[2 + i] & 255) == 2 && (manufacturerBytes[2 + 1 + i] & 255) == 21) {
                return true;
            }
        }
        return false;
    }
}
