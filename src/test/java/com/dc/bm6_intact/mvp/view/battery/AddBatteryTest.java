/*
 * Drives AddBatteryActivity under Robolectric with native graphics. It checks that saving a serial
 * stores a BatteryInfo row through BatteryInfoDao, sends a v3/device/add or v3/device/edit request
 * to ServerStandIn and posts MsgEvents, and that bad serials store nothing. setUp registers the
 * test object on the default EventBus, so onMsgEvent gathers posted MsgEvents into events for
 * posted and the waitFor loops to inspect. Each test opens the activity with open, sets text,
 * clicks through click, then idles the main looper until an expected event type shows up. tearDown
 * undoes the shared state that setUp and the scan test create.
 */
package com.dc.bm6_intact.mvp.view.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.view.battery.activity.AddBatteryActivity;
import com.dc.bm6_intact.mvp.view.code.ScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.king.camera.scan.BaseCameraScan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dao.BatteryInfoDao;
import io.reactivex.disposables.Disposables;
import standin.ServerStandIn;

/**
 * Adding and editing a battery and scanning its serial.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBatteryTest {
    /**
     * Started before each test and stopped after it; tests read the bodies it received, looked up
     * by request path.
     */
    ServerStandIn server;
    /**
     * Never cleared; JUnit builds a new test object per test, so each test starts with an empty
     * list.
     */
    public final List<MsgEvent> events = new ArrayList<>();

    /**
     * No threadMode is given, so EventBus calls this on whichever thread posts the event.
     */
    @Subscribe
    public void onMsgEvent(MsgEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        // start() returns the server itself, which lets construction and start share one line.
        server = new ServerStandIn().start();
        EventBus.getDefault().register(this);
        // Written before any activity is opened, so AddBatteryActivity sees this value from its
        // first screen.
        SPUtils.getInstance().put("first_add_no", false);
    }

    @After
    public void tearDown() {
        // Unregistering keeps posts from later tests out of this finished instance's list.
        EventBus.getDefault().unregister(this);
        server.stop();
        // frameSource is static, so without this reset the scan test's image file would stay set
        // for every later test in the same process.
        BaseCameraScan.frameSource = null;
        // Closing the database here makes each test start from a fresh database.
        DbManager.getInstance().closeDb();
    }

    /**
     * Polls up to 200 times, each time running queued main-looper tasks and sleeping 25 ms, so it
     * waits roughly 5 s at most. It returns quietly on timeout and leaves the failure to the
     * assertions. The last idle runs tasks posted after the condition turned true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after the click runs whatever the click handler posted to the main thread before the
     * caller checks the result.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True once any collected event has the given type; after a successful save, posted(19)
     * becomes true.
     */
    boolean posted(int type) {
        return events.stream().anyMatch(e -> e.type == type);
    }

    /**
     * A null info opens the add form with no extra, while a BatteryInfo under the key info opens
     * it for editing. setup() takes the activity through create, start and resume before returning
     * it.
     */
    AddBatteryActivity open(BatteryInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddBatteryActivity.class);
        if (info != null) intent.putExtra("info", info);
        return Robolectric.buildActivity(AddBatteryActivity.class, intent).setup().get();
    }

    @Test
    public void savingAValidSerialAddsTheBattery() throws Exception {
        // Lowercase twelve-digit hex input is checked below to be stored as the upper-case,
        // colon-separated AA:BB:CC:DD:EE:01.
        AddBatteryActivity add = open(null);
        ((EditText) add.findViewById(R.id.input_serial_number)).setText("aabbccddee01");
        ((EditText) add.findViewById(R.id.input_nick_name)).setText("Car");
        click(add, R.id.ok);
        // Saving completes off the click; the type-19 event marks the end, and only then are the
        // database and server read.
        waitFor(() -> posted(19));

        List<BatteryInfo> all = BatteryInfoDao.getInstance().getAll();
        assertEquals(1, all.size());
        assertEquals("AA:BB:CC:DD:EE:01", all.get(0).getMac());
        assertEquals("Car", all.get(0).getNickName());
        // As the first battery, it gets seq 1 and type 1.
        assertEquals(1, all.get(0).getSeq());
        assertEquals(1, all.get(0).getType());
        // Takes the first v3/device/add request; its mac field uses the colon form, and deviceName
        // carries the nickname.
        ServerStandIn.Received sent = server.received("v3/device/add").get(0);
        assertEquals("AA:BB:CC:DD:EE:01", sent.get("mac"));
        assertEquals("Car", sent.get("deviceName"));
        assertTrue(posted(19));
        assertTrue(add.isFinishing());
    }

    @Test
    public void anEmptyShortOrNonHexSerialSavesNothing() {
        AddBatteryActivity add = open(null);
        EditText serial = add.findViewById(R.id.input_serial_number);
        // Three rejected inputs: empty, six digits instead of twelve, and twelve characters with a
        // non-hex G.
        for (String text : new String[]{"", "AABBCC", "GGBBCCDDEE01"}) {
            serial.setText(text);
            // Reset before every click so the assertNotNull below proves this very input raised a
            // toast, not an earlier one.
            ShadowToast.reset();
            click(add, R.id.ok);
            // The input text is the failure message, naming which case failed to toast.
            assertNotNull(text, ShadowToast.getLatestToast());
        }
        assertTrue(BatteryInfoDao.getInstance().getAll().isEmpty());
        assertTrue(server.received("v3/device/add").isEmpty());
        assertFalse(posted(19));
        assertFalse(add.isFinishing());
    }

    @Test
    public void aCustomTableIsSavedFromZeroToFullAndStepsStayInOrder() throws Exception {
        AddBatteryActivity add = open(null);
        ((EditText) add.findViewById(R.id.input_serial_number)).setText("AABBCCDDEE02");
        // After this click the activity's qianAdapter holds the editable voltage steps of the
        // custom table.
        click(add, R.id.qian_custom_tv);
        SPUtils.getInstance().put("first_tip_edit_parameter", true);
        // Calls the adapter's listener directly, as a step button would.
        AddBatteryActivity.VoltageChangeListener table = add.qianAdapter.listener;
        table.onVoltageChanged(true, 1, false, Disposables.empty());   // 12.8 -> 12.81
        for (int i = 0; i < 20; i++) {                                   // never reaches 12.9 above it
            table.onVoltageChanged(true, 1, true, Disposables.empty());
        }
        table.onVoltageChanged(false, 10, false, Disposables.empty());  // 11.9 -> 11.89
        // 12.81 plus twenty raises of 0.01 would give 13.01. The value stops at 12.89, one
        // hundredth under its neighbour 12.9, so the steps keep falling strictly.
        assertEquals(12.89f, add.qianAdapter.getData().get(1), 0.001f);
        click(add, R.id.ok);
        waitFor(() -> posted(19));

        BatteryInfo saved = BatteryInfoDao.getInstance().getAll().get(0);
        // Lead type 3 is the one the custom-table click selected.
        assertEquals(3, saved.getLeadType());
        // The adapter lists steps from full down, so its index 1 (12.89) and index 10 (11.89)
        // appear here at positions 9 and 0 of the zero-to-full string.
        assertEquals("[11.89,12.0,12.1,12.2,12.3,12.4,12.5,12.6,12.7,12.89,12.9]", saved.getSocVoltages());
    }

    @Test
    public void editingChangesTheNicknameAndTheType() throws Exception {
        BatteryInfo info = new BatteryInfo("AA:BB:CC:DD:EE:03");
        info.setNickName("Old");
        info.setType(1);
        info.setLeadType(1);
        info.setSeq(1);
        BatteryInfoDao.getInstance().save(info);
        AddBatteryActivity edit = open(info);
        EditText serial = edit.findViewById(R.id.input_serial_number);
        // The edit form shows the stored MAC without colons and disables the field, so the key of
        // the row cannot change.
        assertEquals("AABBCCDDEE03", serial.getText().toString());
        assertFalse(serial.isEnabled());

        ((EditText) edit.findViewById(R.id.input_nick_name)).setText("Boat");
        // This click switches the type from 1 to 2, as the saved row and the type-30 event
        // confirm.
        click(edit, R.id.li_battery);
        click(edit, R.id.ok);
        waitFor(() -> posted(19));

        BatteryInfo saved = BatteryInfoDao.getInstance().getAll().get(0);
        assertEquals("Boat", saved.getNickName());
        assertEquals(2, saved.getType());
        // Type 26 carries the new nickname as its data and type 30 the updated BatteryInfo.
        // findFirst().get() throws if either was never posted.
        MsgEvent renamed = events.stream().filter(e -> e.type == 26).findFirst().get();
        assertEquals("Boat", renamed.data);
        BatteryInfo typed = (BatteryInfo) events.stream().filter(e -> e.type == 30).findFirst().get().data;
        assertEquals(2, typed.getType());
        // An existing battery goes to v3/device/edit, not v3/device/add.
        assertEquals("Boat", server.received("v3/device/edit").get(0).get("deviceName"));
    }

    @Test
    public void scanningABarcodeImageFillsTheSerial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before ScanActivity is built further down.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Encodes the serial as a 400x120 CODE_128 barcode and draws it onto a 440x160 white
        // bitmap at offset 20,20, leaving a 20-pixel white margin on every side.
        BitMatrix matrix = new MultiFormatWriter().encode("AABBCCDDEE04", BarcodeFormat.CODE_128, 400, 120);
        Bitmap image = Bitmap.createBitmap(440, 160, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                if (matrix.get(x, y)) image.setPixel(x + 20, y + 20, Color.BLACK);
            }
        }
        // The PNG goes into the app cache, and BaseCameraScan.frameSource points the scanner at
        // this file.
        File frame = new File(app.getCacheDir(), "frame.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(frame.toPath(), png.toByteArray());
        BaseCameraScan.frameSource = frame;

        AddBatteryActivity add = open(null);
        click(add, R.id.add_battery_icon);
        // Under Robolectric the click only records the intent; ScanActivity is built by hand from
        // that same intent below.
        Intent scanIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scanIntent.getComponent().getClassName());

        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup();
        // Moves the main looper forward one frame interval at a time, for up to 20 intervals,
        // until the scanner finishes with its result.
        for (int i = 0; i < 20 && !scan.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseCameraScan.FRAME_INTERVAL_MS));
        }
        assertTrue(scan.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan.get()).getResultCode());
        Intent result = shadowOf(scan.get()).getResultIntent();
        assertEquals("AABBCCDDEE04", result.getStringExtra("text"));

        // Hands the scan result back to AddBatteryActivity as if returning from ScanActivity; its
        // text extra becomes the serial field's content.
        shadowOf(add).receiveResult(scanIntent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AABBCCDDEE04", ((EditText) add.findViewById(R.id.input_serial_number)).getText().toString());
    }
}
