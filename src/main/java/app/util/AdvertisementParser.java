/*
 * Walks raw BLE advertising data as a series of length-prefixed fields and collects the service
 * UUIDs and complete local name into a ParsedAdvertisement. getDeviceName parses only when no name
 * was passed in, and returns null if the data has no name field.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AdvertisementParser {
    public static String getDeviceName(String deviceName, byte[] scanRecord) {
        if (deviceName != null) {
            return deviceName;
        }
        return parse(scanRecord).getName();
    }

    /**
     * Each field is a length byte, a type byte, then length − 1 data bytes. A zero length, or one
     * that runs past the end, stops parsing and keeps what was already found. Null input gives an
     * empty list and a null name.
     */
    public static ParsedAdvertisement parse(byte[] advData) {
        List<UUID> uuids = new ArrayList();
        String name = null;
        if (advData == null) {
            return new ParsedAdvertisement(uuids, null);
        }
        ByteBuffer buffer = ByteBuffer.wrap(advData).order(ByteOrder.LITTLE_ENDIAN);
        // Two or fewer remaining bytes cannot hold a field with data, so trailing bytes are
        // ignored.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0 || length > buffer.remaining()) {
                break;
            }
            int end = buffer.position() + length;
            byte type = buffer.get();
            switch (type) {
                case 2:
                case 3:
                    while (length >= 3) {
                        // Example: bytes F0 FF read little-endian give the short 0xFFF0. %x prints
                        // a negative Short as unsigned, so the UUID is
                        // 0000fff0-0000-1000-8000-00805f9b34fb.
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", Short.valueOf(buffer.getShort()))));
                        length -= 2;
                    }
                    break;
                case 6:
                case 7:
                    while (length >= 17) {
                        // A 128-bit UUID arrives with its low half first, so lsb is read before
                        // msb.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 9:
                    byte[] nameBytes = new byte[(length - 1)];
                    buffer.get(nameBytes);
                    try {
                        name = new String(nameBytes, "utf-8");
                        break;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        break;
                    }
                default:
                    ((Buffer) buffer).position(buffer.position() + length - 1);
                    break;
            }
            ((Buffer) buffer).position(end);
        }
        return new ParsedAdvertisement(uuids, name);
    }

    public static class ParsedAdvertisement {
        public List<UUID> uuids;
        public String name;

        public ParsedAdvertisement(List<UUID> uuids, String name) {
            this.uuids = uuids;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

}
