/*
 * Checks the Intel HEX reader on small hand-built files and on the shipped firmware.
 * getStartAddress gives the lowest data address, base included. readToBuffer puts each data byte
 * at its offset from that address and fills gaps with 0xFF. A wrong checksum raises IOException.
 * Files live in a temporary folder that the rule removes after each test.
 */
package firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * The Intel HEX reader FirmwareUpgrader takes the image from.
 */
public class FirmwareFilesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Joins records with CRLF and no line break after the last one.
     */
    File hex(String... lines) throws IOException {
        File f = tmp.newFile();
        Files.write(f.toPath(), String.join("\r\n", lines).getBytes());
        return f;
    }

    @Test
    public void readsRecordsAtTheirAddressesWithGapsErased() throws Exception {
        // extended linear address 0x0001, then 4 bytes at 0x0010 and 2 bytes at 0x0018
        File f = hex(":020000040001F9", ":04001000DEADBEEFB4", ":02001800CAFE1E", ":00000001FF");
        // Base 0x0001 shifted up 16 bits, plus the lowest offset 0x0010, gives 0x10010.
        assertEquals(0x10010, FirmwareFiles.getStartAddress(f));
        ByteBuffer b = FirmwareFiles.readToBuffer(f);
        // The buffer covers 0x10010 to 0x10019: four bytes, then 0x14 to 0x17 unwritten as 0xFF,
        // then CA FE at 0x18.
        assertArrayEquals(new byte[]{(byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xCA, (byte) 0xFE}, b.array());
        assertEquals(10, b.capacity());
    }

    @Test
    public void segmentAddressAndOutOfOrderRecords() throws Exception {
        // segment 0x1000 -> base 0x10000; the later record comes first in the file
        File f = hex(":020000021000EC", ":0100040022D9", ":0100000011EE", ":00000001FF");
        // Segment 0x1000 times 16 gives base 0x10000; offset 0 sets the start even though its
        // record comes second.
        assertEquals(0x10000, FirmwareFiles.getStartAddress(f));
        assertArrayEquals(new byte[]{0x11, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x22},
                FirmwareFiles.readToBuffer(f).array());
    }

    @Test
    public void badChecksumIsRefused() throws Exception {
        try {
            // This is the first test's record with its checksum raised from B4 to B5; fail() runs
            // only if nothing is thrown.
            FirmwareFiles.readToBuffer(hex(":04001000DEADBEEFB5", ":00000001FF"));
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void readsTheFirmwareTheServerStandInOffers() throws Exception {
        File f = new File("stubs/host/firmware").listFiles((d, n) -> n.endsWith(".hex"))[0];
        int start = FirmwareFiles.getStartAddress(f);
        byte[] image = FirmwareFiles.readToBuffer(f).array();
        // every data byte of the file lands at its address
        for (String line : Files.readAllLines(f.toPath())) {
            // Type-00 records longer than the 11-character header and checksum carry data: length
            // at characters 1–2, offset at 3–6, data from 9.
            if (line.length() > 11 && line.startsWith(":") && line.substring(7, 9).equals("00")) {
                int len = Integer.parseInt(line.substring(1, 3), 16);
                int addr = Integer.parseInt(line.substring(3, 7), 16);
                for (int i = 0; i < len; i++) {
                    // The offset minus the start's low 16 bits gives the index: with start
                    // 0x10010, offset 0x0018 lands at index 8.
                    assertEquals((byte) Integer.parseInt(line.substring(9 + 2 * i, 11 + 2 * i), 16),
                            image[addr - (start & 0xFFFF) + i]);
                }
            }
        }
    }
}
