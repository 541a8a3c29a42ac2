/*
 * Decodes device replies: an ack is a non-empty reply whose first byte is zero, and block info
 * comes from a 20-byte reply.
 */
package firmware;

import com.blankj.utilcode.util.ConvertUtils;

import app.util.FileLogger;

public class ResponseParser {

    public static boolean isEraseAck(byte[] data) {
        if (data == null || data.length == 0) return false;
        if (data[0]==(byte)0x00) return true;
        return false;
    }

    public static BlockInfo parseBlockInfo(byte[] data) {
        if (data == null || data.length != 20) return null;

        BlockInfo info = new BlockInfo();
        // The block size is little-endian in bytes 5 and 6: byte 5 = 0x00 and byte 6 = 0x10 gives
        // 16 * 256 + 0 = 4096.
        info.setBlockSize((0xff & data[6]) * 256 + (0xff & data[5]));
        FileLogger.logToAll("response is:"+ ConvertUtils.bytes2HexString(data));
        return info;
    }

    public static boolean isVerifyAck(byte[] d) {
        if (d == null || d.length == 0) return false;
        if (d[0]==(byte)0x00) return true;
        return false;
    }
}
