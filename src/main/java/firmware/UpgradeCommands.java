package firmware;

import java.nio.ByteBuffer;

public class UpgradeCommands {
    public static int packetSize = 20;

    /**
     * Every fixed-size packet is 20 bytes and bytes not written stay zero. Addresses and counts go
     * out little-endian, low byte first.
     */
    public static byte[] erasePacket(int startAddr, int nBlocks) {
        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put((byte) 0x81);                                    // Command Id
        buffer.put((byte) 0);                                       // Packet length
        // The address is sent in 16-byte units, so it must be 16-byte aligned. For example, 0x4000
        // goes out as 0x0400, which is bytes 00 04.
        startAddr /= 16;             // Flash start address in 16-byte units
        buffer.put((byte) startAddr);                               // Flash start address LSB first
        buffer.put((byte) (startAddr >> 8));                        // Flash start address
        buffer.put((byte) nBlocks);                                 // # blocks
        buffer.put((byte) (nBlocks >> 8));                          // # blocks MSB
        return buffer.array();
    }

    public static byte[] startPacket(){

        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put((byte) 0x84);                                    // Command Id
        buffer.put((byte) 0x12);                                       // Packet length
        return buffer.array();
    }

    public static byte[] endPacket(){

        ByteBuffer buffer = ByteBuffer.allocate(20);
        buffer.put((byte) 0x83);                                    // Command Id
        buffer.put((byte) 0x12);                                       // Packet length
        return buffer.array();
    }

    /**
     * The header is 4 bytes and the payload is packetSize - 4 bytes. With an MTU of 23, packetSize
     * is 20, so 16 bytes are carried. A short last chunk leaves zero padding but keeps the full
     * packet length.
     */
    public static byte[] programPacket(int startAddr, byte[] data, int dataStartIndex) {
        ByteBuffer buffer = ByteBuffer.allocate(packetSize);
        buffer.put((byte) 0x80);                                    // Command Id
        buffer.put((byte) (packetSize - 4));                        // Packet length
        startAddr /= 16;             // Flash start address in 16-byte units
        buffer.put((byte) startAddr);                               // Flash start address LSB first
        buffer.put((byte) (startAddr >> 8));                        // Flash start address
        // The copy is capped at what remains of data. A dataStartIndex past the end gives a
        // negative length and throws.
        buffer.put(data, dataStartIndex, Math.min(packetSize - 4, data.length - dataStartIndex));
        return buffer.array();
    }

    /**
     * The caller advances its index by this value. It must match what programPacket copies, or
     * bytes get skipped or resent.
     */
    public static int programLength(byte[] data, int dataStartIndex) {
        return Math.min(packetSize - 4, data.length - dataStartIndex);
    }

    public static byte[] verifyPacket(int startAddr, byte[] data, int dataStartIndex) {
        ByteBuffer buffer = ByteBuffer.allocate(packetSize);
        buffer.put((byte) 0x82);                                    // Command Id
        buffer.put((byte) (packetSize - 4));                        // Packet length
        startAddr /= 16;             // Flash start address in 16-byte units
        buffer.put((byte) startAddr);                               // Flash start address LSB first
        buffer.put((byte) (startAddr >> 8));                        // Flash start address
        buffer.put(data, dataStartIndex, Math.min(packetSize - 4, data.length - dataStartIndex));
        return buffer.array();
    }

    public static int verifyLength(byte[] data, int dataStartIndex) {
        return Math.min(packetSize - 4, data.length - dataStartIndex);
    }
    /**
     * The 3 bytes subtracted are the ATT header, so an MTU of 247 gives 244-byte packets. This
     * value is static, so it changes every later packet for all callers.
     */
    public static void setPacketSize(int mtu){
        packetSize = mtu-3;
    }
}
