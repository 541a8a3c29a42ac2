package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.util.AesCipher;

/**
 * Stand-in for the battery monitor the app scans for: a BLE device, so not served here. It runs
 * on Robolectric's Bluetooth shadows: it advertises (name, service FFF0, encrypted manufacturer
 * data) through ShadowBluetoothLeScanner.addScanResult, takes GATT connections through
 * ShadowBluetoothDevice's connection interceptor, offers services FFF0 (FFF3 write, FFF4 notify)
 * and FEE0 (FEE1 firmware update), and answers the app's commands from a simulated battery as
 * shared/PROTOCOL.md lists them. FFF3/FFF4 payloads use the app's own AesCipher (placeholder key).
 * Firmware sent on FEE1 is kept in {@link #firmware}.
 */
public class MonitorStandIn {
    public static final UUID SERVICE = uuid("fff0"), WRITE = uuid("fff3"), NOTIFY = uuid("fff4");
    public static final UUID OAD_SERVICE = uuid("fee0"), OAD = uuid("fee1"), CCCD = uuid("2902");

    public final String mac;
    public final String name;

    // The simulated battery.
    public volatile float volts = 12.65f;
    /** The charge test's result: status (1 normal, 2 caution, 3 fault) and ripple in mV. */
    public volatile int chargeStatus = 1, chargeRipple = 25;
    public volatile int soc = 88, temp = 24, status = 0, state = 0, rapidAcce = 0, rapidDece = 0;
    public int major = 1, minor = 7;
    public volatile boolean locked;
    public volatile int batteryType;
    public volatile long clockSeconds = System.currentTimeMillis() / 1000;
    /** Stored 2-minute records, newest first, 8 hex digits each (see {@link #record}). */
    public final List<String> history = Collections.synchronizedList(new ArrayList<>());
    /** The last crank: status, volts, duration (ms), age (2-minute units), samples; null if none. */
    public volatile int[] crank;
    public volatile float[] crankSamples;

    /** Every command received on FFF3, decrypted: 32 upper-case hex digits, zero padding included. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** The next this many FFF3 commands get no reply (a monitor that misses packets). */
    public volatile int silentCommands;
    /** The firmware image written on FEE1 (programmed bytes, from the first address). */
    public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
    public volatile boolean firmwareVerified, firmwareEnded;

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private BluetoothGattCharacteristic fff4, fee1;
    private volatile boolean live;
    private final ByteArrayOutputStream oadIn = new ByteArrayOutputStream();
    private int firmwareBase = -1;

    public MonitorStandIn(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    /** Switches the monitor on: the adapter is enabled, the monitor advertises and takes connections. */
    public MonitorStandIn start() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = device();
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        advertise();
        return this;
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
    }

    /** Adds one advert with the battery's present state; a scan started afterwards reports it. */
    public void advertise() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(scanResult());
    }

    public ScanResult scanResult() {
        byte[] plain = new byte[16];
        plain[8] = (byte) soc;
        plain[9] = (byte) status;
        int v = Math.round(volts * 100);
        plain[11] = (byte) (v >> 8);
        plain[12] = (byte) v;
        plain[13] = (byte) state;
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF}, 0, 7);
        adv.write(nameBytes.length + 1);
        adv.write(0x09);
        adv.write(nameBytes, 0, nameBytes.length);
        adv.write(0x11);
        adv.write(0xFF);
        byte[] enc = encrypt(plain);
        adv.write(enc, 0, enc.length);
        return new ScanResult(device(), ScanRecord.parseFromBytes(adv.toByteArray()), -60, System.nanoTime());
    }

    /** One history record: volts x100 (3 hex), SoC, temperature, flag nibble (8 = below zero, 2 = trip start, 4 = stop). */
    public static String record(float volts, int soc, int temp, int flag) {
        return String.format(Locale.ENGLISH, "%03X%02X%02X%X", Math.round(volts * 100), soc, Math.abs(temp) & 0xFF,
                flag | (temp < 0 ? 8 : 0));
    }

    /** The 4-byte record that follows a stop record: rapid accelerations and decelerations. */
    public static String accelRecord(int acce, int dece) {
        return String.format(Locale.ENGLISH, "%04X%04X", acce, dece);
    }

    /** Sets the last crank test the monitor reports. */
    public void setCrank(int status, float volts, int durationMs, int age2Min, float... samples) {
        crankSamples = samples;
        crank = new int[]{status, Math.round(volts * 100), durationMs, age2Min};
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Drops the link from the monitor's side. */
    public void powerOff() {
        live = false;
        BluetoothGatt g = gatt;
        if (g != null) main.post(() -> shadowOf(g).notifyDisconnection(mac));
    }

    // ---- GATT ----

    private void onNewGattConnection(BluetoothGatt g) {
        ShadowBluetoothGatt s = shadowOf(g);
        app = s.getGattCallback();
        gatt = g;
        BluetoothGattService main1 = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic fff3 = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        fff4 = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        fff4.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        main1.addCharacteristic(fff3);
        main1.addCharacteristic(fff4);
        BluetoothGattService oad = new BluetoothGattService(OAD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        fee1 = new BluetoothGattCharacteristic(OAD, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        fee1.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        oad.addCharacteristic(fee1);
        s.addDiscoverableService(main1);
        s.addDiscoverableService(oad);
        s.allowCharacteristicNotification(fff4);
        s.allowCharacteristicNotification(fee1);
        s.setGattCallback(new Link());
        // A real link comes up after connectGatt has returned.
        main.post(() -> s.notifyConnection(mac));
    }

    /** Sits between the shadow GATT and the app's callback; writes reach the monitor here. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState != 2) live = false;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            if (WRITE.equals(c.getUuid())) onCommand(value);
            else if (OAD.equals(c.getUuid())) onOad(value);
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            // The shadow reports 0; the monitor grants the 247 bytes the app asks for.
            app.onMtuChanged(g, 247, status);
        }
    }

    // ---- FFF3 commands, FFF4 replies ----

    private void onCommand(byte[] value) {
        String cmd;
        try {
            cmd = hex(AesCipher.decrypt(value));
        } catch (Exception e) {
            return;
        }
        received.add(cmd);
        if (silentCommands > 0) {
            silentCommands--;
            return;
        }
        if (cmd.startsWith("D15501")) {
            reply(String.format(Locale.ENGLISH, "D15501%02X%02X%s", major, minor, locked ? "11" : "00"));
        } else if (cmd.startsWith("D15502")) {
            locked = cmd.startsWith("D1550211");
            reply("D1550200");
        } else if (cmd.startsWith("D15508")) {
            // Types 03/04/06/07 come in two frames (01 and 02); the second is acknowledged.
            String type = cmd.substring(6, 8);
            boolean table = type.matches("0[3467]");
            batteryType = Integer.parseInt(type, 16);
            if (!table || cmd.startsWith("02", 8)) reply("D15508" + type);
        } else if (cmd.startsWith("D15505")) {
            sendHistory(Integer.parseInt(cmd.substring(6, 12), 16), Integer.parseInt(cmd.substring(12, 18), 16));
        } else if (cmd.startsWith("D15506")) {
            reply("D15506");
        } else if (cmd.startsWith("D15503")) {
            sendCrank();
        } else if (cmd.startsWith("D15507")) {
            reply("D15507FF");
            if (!live) {
                live = true;
                main.postDelayed(this::liveTick, 1000);
            }
        } else if (cmd.startsWith("D15504")) {
            String step = cmd.substring(6, 8);
            if ("03".equals(step)) {
                int noLoad = Math.round(volts * 100), load = Math.round((volts - 0.35f) * 100);
                reply(String.format(Locale.ENGLISH, "D1550403%02X%04X%04X%04X", chargeStatus, noLoad, load, chargeRipple));
            } else {
                reply("D15504" + step);
            }
        } else if (cmd.startsWith("D15509")) {
            clockSeconds = Long.parseLong(cmd.substring(6, 14), 16);
            reply("D15509");
        } else if (cmd.startsWith("D1550A")) {
            reply(String.format(Locale.ENGLISH, "D1550A%08X", clockSeconds));
        }
    }

    private void liveTick() {
        if (!live || !isConnected()) return;
        int v = Math.round(volts * 100);
        reply(String.format(Locale.ENGLISH, "D15507%02X%02X%02X%02X%04X%04X%04X", temp < 0 ? 1 : 0, Math.abs(temp),
                status, soc, v, rapidAcce, rapidDece));
        main.postDelayed(this::liveTick, 1000);
    }

    private void sendHistory(int from, int count) {
        // A stop record and the accel record after it count as one record.
        List<String> records = new ArrayList<>();
        synchronized (history) {
            for (int i = 0; i < history.size(); i++) {
                String r = history.get(i);
                if ((Integer.parseInt(r.substring(7, 8), 16) & 7) == 4 && i + 1 < history.size()) r += history.get(++i);
                records.add(r);
            }
        }
        records = records.subList(Math.min(from, records.size()), Math.min(records.size(), from + count));
        reply(String.format(Locale.ENGLISH, "D15505%04X", records.size()));
        if (records.isEmpty()) return;
        StringBuilder data = new StringBuilder();
        for (String r : records) data.append(r);
        data.append("FFFEFE");
        replyStream(data.toString());
    }

    private void sendCrank() {
        int[] c = crank;
        if (c == null) {
            reply("D15503FF");
            return;
        }
        reply(String.format(Locale.ENGLISH, "D15503%02X%04X%04X%04X", c[0], c[1], c[2], c[3]));
        StringBuilder data = new StringBuilder("FFFFFE");
        for (float s : crankSamples) data.append(String.format(Locale.ENGLISH, "%03X", Math.round(s * 100)));
        data.append("FFFEFE");
        replyStream(data.toString());
    }

    /** Sends hex text as consecutive zero-padded 16-byte notifications. */
    private void replyStream(String hex) {
        for (int i = 0; i < hex.length(); i += 32) reply(hex.substring(i, Math.min(hex.length(), i + 32)));
    }

    /** One FFF4 notification: the hex text zero-padded to 16 bytes and encrypted. */
    public void reply(String hex) {
        BluetoothGatt g = gatt;
        if (g == null || !isConnected()) return;
        byte[] block = Arrays.copyOf(unhex(hex), 16);
        synchronized (this) {
            fff4.setValue(encrypt(block));
            app.onCharacteristicChanged(g, fff4);
        }
    }

    // ---- FEE1 firmware update ----

    private synchronized void onOad(byte[] value) {
        oadIn.write(value, 0, value.length);
        byte[] in = oadIn.toByteArray();
        int used = 0;
        while (in.length - used >= 2) {
            int cmd = in[used] & 0xFF;
            int need = cmd == 0x80 || cmd == 0x82 ? 4 + (in[used + 1] & 0xFF) : 20;
            if (in.length - used < need) break;
            onOadPacket(Arrays.copyOfRange(in, used, used + need));
            used += need;
        }
        oadIn.reset();
        oadIn.write(in, used, in.length - used);
    }

    private void onOadPacket(byte[] p) {
        int cmd = p[0] & 0xFF;
        if (cmd == 0x84) {
            byte[] info = new byte[20];
            info[5] = 0x00; // block size 4096, little-endian
            info[6] = 0x10;
            fee1.setValue(info);
        } else if (cmd == 0x81) {
            firmwareBase = ((p[2] & 0xFF) | (p[3] & 0xFF) << 8) * 16;
            firmware.reset();
            firmwareVerified = true;
            fee1.setValue(new byte[]{0x00});
        } else if (cmd == 0x80 || cmd == 0x82) {
            int offset = ((p[2] & 0xFF) | (p[3] & 0xFF) << 8) * 16 - firmwareBase;
            byte[] data = Arrays.copyOfRange(p, 4, p.length);
            byte[] image = firmware.toByteArray();
            if (cmd == 0x80) {
                byte[] grown = Arrays.copyOf(image, Math.max(image.length, offset + data.length));
                System.arraycopy(data, 0, grown, offset, data.length);
                firmware.reset();
                firmware.write(grown, 0, grown.length);
                fee1.setValue(new byte[]{(byte) 0xFF, 0x00});
            } else {
                for (int i = 0; i < data.length; i++) {
                    byte have = offset + i < image.length ? image[offset + i] : 0;
                    if (have != data[i]) firmwareVerified = false;
                }
                fee1.setValue(new byte[]{(byte) (firmwareVerified ? 0x00 : 0x01)});
            }
        } else if (cmd == 0x83) {
            firmwareEnded = true;
            fee1.setValue(new byte[]{0x00});
        }
    }

    // ---- helpers ----

    private static byte[] encrypt(byte[] block) {
        try {
            return AesCipher.encrypt(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x));
        return s.toString();
    }

    public static byte[] unhex(String s) {
        if (s.length() % 2 == 1) s = s + "0";
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }
}
