package com.dc.bm6_intact.mvp.model;

/**
 * Event codes; each value must be unique, since the numbers are not kept in order.
 */
public interface Events {
    int BATTERY_SEQ_UPDATE = 19;//电池序号更新
    int SELECT_DEVICE = 18;//选择当前设备
    int MSG_HISTORY_PROGRESS = 20;//历史数据保存进度条
    int MSG_HISTORY_SYNC_START = 21;//开始同步历史数据
    int MSG_UNIT_MONEY = 23;//改变货币
    int MSG_UPDATE_TRIP = 24;//更新数据
    int LOCATION_GPS = 25;//GPS打点
    int BATTERY_EDIT = 26;//电池编辑
    int BATTERY_DELETE = 27;//电池删除
    int MSG_UPGRADE = 28;//升级
    int MSG_SEND_LOG = 29;//发送日志
    int MSG_SEND_SOC = 30;//发送SOC
    int MSG_DEVICE_SINGLE = 31;
    int MSG_SWITCH_MUCH_DEVICE = 32;//多设备切换
    int MSG_HISTORY_DATA_START = 33;
    int MSG_TIME_TEST = 34;//对时测试
    int MSG_RESTART_BT = 35;//将配对设备重启蓝牙
    int MSG_RESTART_PHONE = 36;//将配对设备重启手机
    int MSG_CANCEL_RESTART_PHONE_BT = 37;//取消重启手机
    int MSG_CONNECT = 38;//连接
    int BLUETOOTH_ON = 14;
    int BLUETOOTH_OFF = 15;
    int MSG_LOCATION = 16;//定位回调

    int MSG_BLE_CONNECT_STATUS = 6;//连接状态

    int MSG_BLE_UPGRADE = 7;//开始ota升级

    int MSG_CHARGE_RESULT = 8;

    int MSG_CRANK_RESULT = 9;

    int MSG_REAL_TIME = 10;
}
