/*
 * Checked exception carrying a message string for OTA upgrade failures.
 */
package com.dc.bm6_intact.ble.updatehex;

/**
 * @Description: OTA升级状态异常
 */

public class CH583OTAException extends Exception{

    public CH583OTAException(String msg) {
        super(msg);
    }
}
