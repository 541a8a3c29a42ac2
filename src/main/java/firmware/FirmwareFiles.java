package firmware;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Reads an Intel HEX firmware file: data records (00), end of file (01), extended segment
 * address (02) and extended linear address (04). The image runs from the lowest to the highest
 * address the data records name; gaps between records stay 0xFF, as erased flash reads.
 */
public class FirmwareFiles {

    /**
     * Lowest address holding data.
     */
    public static int getStartAddress(File file) throws IOException {
        // A full pass over the file just to find the range.
        return (int) read(file, null)[0];
    }

    /**
     * The image from the start address to the last data byte.
     */
    public static ByteBuffer readToBuffer(File file) throws IOException {
        long[] range = read(file, null);
        // high is exclusive. Example: data from 0x08000000 up to 0x08000010 gives a 16-byte image.
        byte[] image = new byte[(int) (range[1] - range[0])];
        Arrays.fill(image, (byte) 0xFF);
        // Second pass copies each data record to its address minus the start.
        read(file, new Object[]{image, range[0]});
        return ByteBuffer.wrap(image);
    }

    /**
     * One pass over the records; returns {lowest address, end address}. With a target
     * {byte[] image, Long start} the data bytes are copied into it.
     */
    private static long[] read(File file, Object[] target) throws IOException {
        long base = 0;
        // Sentinel: it stays MAX_VALUE only if no data record is seen, which the check below turns
        // into an error.
        long low = Long.MAX_VALUE;
        long high = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                line = line.trim();
                if (line.isEmpty()) continue;
                // Eleven characters is the shortest record: ':' plus five bytes (count, two
                // address bytes, type, checksum), as in ":00000001FF".
                if (line.charAt(0) != ':' || line.length() < 11 || (line.length() - 1) % 2 != 0) {
                    throw new IOException("Bad HEX record at line " + lineNo);
                }
                byte[] rec = new byte[(line.length() - 1) / 2];
                int sum = 0;
                for (int i = 0; i < rec.length; i++) {
                    // Non-hex digits throw NumberFormatException, not IOException.
                    rec[i] = (byte) Integer.parseInt(line.substring(1 + i * 2, 3 + i * 2), 16);
                    sum += rec[i] & 0xFF;
                }
                int len = rec[0] & 0xFF;
                // The payload plus five header and checksum bytes; all bytes, checksum included,
                // sum to 0 mod 256. Example: 0x01 + 0xFF = 0x100.
                if (rec.length != len + 5 || (sum & 0xFF) != 0) {
                    throw new IOException("Bad HEX length or checksum at line " + lineNo);
                }
                int offset = ((rec[1] & 0xFF) << 8) | (rec[2] & 0xFF);
                int type = rec[3] & 0xFF;
                // Other record types, such as 03 and 05, are skipped.
                if (type == 0x00) {
                    long addr = base + offset;
                    low = Math.min(low, addr);
                    high = Math.max(high, addr + len);
                    if (target != null) {
                        System.arraycopy(rec, 4, (byte[]) target[0], (int) (addr - (Long) target[1]), len);
                    }
                } else if (type == 0x01) {
                    // Lines after the end-of-file record are never read.
                    break;
                } else if (type == 0x02) {
                    // Segment base is the value times 16. Example: 0x1000 gives 0x10000.
                    base = (((rec[4] & 0xFF) << 8) | (rec[5] & 0xFF)) * 16L;
                } else if (type == 0x04) {
                    // Linear base is the upper 16 bits. Example: 0x0800 gives 0x08000000.
                    base = ((long) (((rec[4] & 0xFF) << 8) | (rec[5] & 0xFF))) << 16;
                }
            }
        }
        if (low == Long.MAX_VALUE) {
            throw new IOException("No data in HEX file " + file.getName());
        }
        return new long[]{low, high};
    }
}
