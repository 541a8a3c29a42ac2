/*
 * Reads four bytes from startIndex as a little-endian int, lowest byte first, so 01 00 00 00
 * yields 1.
 */
package com.dc.bm6_intact.ble.updatehex;

public class FormatUtil {
    public static int bytesToIntLittleEndian(byte[] result, int startIndex) {
        return (((result[startIndex + 3] & 0xff) << 24)
                | ((result[startIndex + 2] & 0xff) << 16)
                | ((result[startIndex + 1] & 0xff) << 8)
                | ((result[startIndex + 0] & 0xff)));
    }
}
