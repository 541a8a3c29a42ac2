/*
 * Gathers app-wide constants: web page addresses, key names for one-time prompts, and the byte
 * commands sent to the device. Because this is an interface, every field is implicitly public
 * static final and is set once, when the interface is first initialized.
 */
package com.dc.bm6_intact.mvp.model;

import com.blankj.utilcode.util.Utils;
import com.dc.bm6_intact.R;

public interface Constants {
    /**
     * 产品类别代码
     */
    String TYPE_CODE = "YOUR_TYPE_CODE";
    String KNOW_MORE_URL = "https://www.battery-shop.example/product/";//了解更多
    String DOWNLOAD_MANUAL_URL = "https://www.battery-shop.example/media/manual_de.pdf";//下载说明书
    String PRIVACY_URL = "https://docs.service.example/privacy-policy/index.html";//隐私政策
    String SERVICE_URL = "https://docs.service.example/terms-of-service/index.html";//服务条款
    String FIRST_TIP_PRIVACY = "first_tip_privacy";//第一次提示隐私政策
    String FIRST_TIP_EDIT_PARAMETER = "first_tip_edit_parameter";//第一次参数设置

    /**
     * Built once at interface initialization from the app's lang string resource. It therefore
     * needs Utils to already hold the application, and it does not follow a later locale change.
     */
    String FAQ = "http://erp.service.example/faq_co/list/" + TYPE_CODE + "/" + Utils.getApp().getString(R.string.lang);//常见问题
    /**
     * Each command array is one shared instance, so writing into it alters the bytes for every
     * later sender.
     */
    byte[] CMD_VERSION = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x01};//获取版本号
    byte[] CMD_UNLOCK = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x02, (byte) 0x00};//解锁电池
    byte[] CMD_LEAD_BATTERY = new byte[]{(byte) 0xD1, (byte) 0x55, (byte) 0x08, (byte) 0x01};//铅酸电池
    byte[] CMD_IRON_BATTERY = new byte[]{(byte) 0xD1, (byte) 0x55, (byte) 0x08, (byte) 0x02};//磷酸铁锂电池
    byte[] CMD_LOCK = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x02, (byte) 0x11};//锁定电池
    byte[] CMD_START_DATA = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x03};//获取启动数据
    byte[] CMD_CHARGE_TEST_FIRST = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x04, (byte) 0x01};//获取充电测试
    byte[] CMD_CHARGE_TEST_SECOND = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x04, (byte) 0x02};//获取充电测试
    byte[] CMD_CHARGE_TEST_THREE = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x04, (byte) 0x03};//获取充电测试
    byte[] CMD_HISTORY_HEADER = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x05};//获取历史记录头
    byte[] CMD_HISTORY_END = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x06};//获取历史记录尾

    byte[] CMD_REAL_DATA = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x07};//获取实时数据
    byte[] CMD_GET_TEST_TIME = new byte[]{(byte) 0xd1, (byte) 0x55, (byte) 0x0a};//获取充电测试时间和启动电压测试时间
}
