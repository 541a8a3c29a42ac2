/*
 * Holds ids for the array resources, with type byte 0x03 under package byte 0x7f and ten entries
 * indexed 0 to 9 in sorted name order; uppercase names sort before lowercase ones.
 */
package com.dc.bm6_intact;

/**
 * <p>Contains the array resources.</p>
 * @see R
 */
public final class R$array {          
        public static final int BatteryVoltState=0x7f030000;
        public static final int IntervalTime=0x7f030001;
        public static final int NotifyIntervalTimes=0x7f030002;
        public static final int WheelArrayDefault=0x7f030003;
        public static final int WheelArrayWeek=0x7f030004;
        public static final int ble_tips_text=0x7f030005;
        public static final int ble_tips_title=0x7f030006;
        public static final int code_tab=0x7f030007;
        public static final int days_select=0x7f030008;
        public static final int trip_type=0x7f030009;
    }
