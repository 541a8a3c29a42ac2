/*
 * Holds one integer constant and a set of string keys in an interface, so classes that implement
 * or import it share a single spelling of each key. The values are plain literals with no logic.
 */
package com.dc.bm6_intact.mvp.model;

public interface SP_Con {
    /**
     * Unlike every other member this is an int, -1001, not a string key.
     */
    int UNKNOWINT = -1001;
    String UNIT = "unit";
    String IBEACON_CHECK = "ibeacon_check";
    String HISTORY_POS = "history_pos";
    /**
     * The stored key text "app_unique" differs from the constant name, so always refer to the
     * constant rather than retyping a literal.
     */
    String UNIQUE = "app_unique";
    String FIRST_ADD_NO = "first_add_no";
    String SHOW_HARDWARE_TIME = "show_hardware_time";
    /**
     * The key text "fire_gradle_time" does not match the constant name, so a literal such as
     * "fire_upgrade_time" would name a different key.
     */
    String FIRE_UPGRADE_TIME = "fire_gradle_time";
    String IS_SINGLE = "is_single";

    String DAY_72_HISTORY = "day_72_history";

    String POWER_ALARM_SWITCH = "power_alarm_switch";
    String POWER_ALARM_VALUE1 = "power_alarm_value1";
    String POWER_ALARM1_TIME = "power_alarm1_time";
    String POWER_ALARM_VALUE2 = "power_alarm_value2";
    String POWER_ALARM2_TIME = "power_alarm2_time";

    String ABNORMAL_NOTIFY_SWITCH = "abnormal_notify_switch";
    String ABNORMAL_NOTIFY_TIME = "abnormal_notify_time";
    String ABNORMAL_NOTIFY_FREQUENCY = "abnormal_notify_frequency";

    String DAILY_NOTIFY_SWITCH = "daily_notify_switch";
    String DAILY_NOTIFY_TIME = "daily_notify_time";
    String DAILY_NOTIFY_FREQUENCY = "daily_notify_frequency";
}
