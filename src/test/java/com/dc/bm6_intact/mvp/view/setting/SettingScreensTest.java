/*
 * Robolectric tests for the settings tab and the screens it opens: row navigation, About's web
 * page and crash-file sharing, feedback checks and upload, the diagnosis report, the monthly xls
 * export and the unit switch. setUp starts a ServerStandIn and registers on the default EventBus;
 * tearDown stops the server, unregisters and closes the database. click() idles the main looper
 * after each tap, started() pops the next launched intent, and waitFor() polls for work done on
 * background threads. Results are read from the server's recorded requests, the exported workbook
 * through jxl, SPUtils, the clipboard and the collected MsgEvents.
 */
package com.dc.bm6_intact.mvp.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.dc.bm6_intact.R;
import com.dc.bm6_intact.ble.BleConnectionManager;
import com.dc.bm6_intact.db.DbManager;
import com.dc.bm6_intact.mvp.model.BatteryInfo;
import com.dc.bm6_intact.mvp.model.ChargeBean;
import com.dc.bm6_intact.mvp.model.CrankVoltBean;
import com.dc.bm6_intact.mvp.model.HistoryBean;
import com.dc.bm6_intact.mvp.model.MsgEvent;
import com.dc.bm6_intact.mvp.model.TravelBean;
import com.dc.bm6_intact.mvp.view.setting.activity.AboutActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.FeedBackActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.ShareActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.TripLogActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeActivity;
import com.dc.bm6_intact.mvp.view.setting.activity.UpgradeSingleActivity;
import com.dc.bm6_intact.mvp.view.setting.fragment.SettingFragment;
import com.dc.bm6_intact.mvp.view.web.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dao.BatteryInfoDao;
import app.dao.ChargeDao;
import app.dao.CrankDao;
import app.dao.HistoryDao;
import app.dao.TripDao;
import app.util.AppHelper;
import jxl.Sheet;
import jxl.Workbook;
import standin.MonitorStandIn;
import standin.ServerStandIn;

/**
 * The settings tab: its rows, About, Feedback, the monthly export and the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * Owns every row seeded by the export test, so all of them fall into one battery's sheets.
     */
    static final String MAC = "AA:BB:CC:DD:EE:07";

    /**
     * A fresh server per test, so received() lists only that test's requests.
     */
    ServerStandIn server;
    public final List<MsgEvent> events = new ArrayList<>();

    @Subscribe
    public void onMsgEvent(MsgEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        server = new ServerStandIn().start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
        DbManager.getInstance().closeDb();
    }

    /**
     * Up to 200 rounds, each advancing the looper 100 ms and sleeping 25 ms of real time so other
     * threads can progress: at most 20 s of looper time and about 5 s real. It does not fail on
     * timeout; the assertions that follow do.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing was started, so assertEquals reports the mismatch instead of
     * throwing.
     */
    static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Idles after the click so the handlers' posted work, such as starting an activity or showing
     * a dialog, has happened before asserting.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ToastUtils shows its text in a view of its own: the toast's first TextView with text. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView());
    }

    /**
     * Depth-first search returning the first non-empty TextView text, or null when the tree has
     * none.
     */
    static String text(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = text(((ViewGroup) v).getChildAt(i));
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void eachSettingsRowOpensItsScreen() {
        // A bare FragmentActivity hosts SettingFragment alone so each row's started intent can be
        // read from it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();
        click(host, R.id.about);
        assertEquals(AboutActivity.class.getName(), started(host));
        click(host, R.id.feedback);
        assertEquals(FeedBackActivity.class.getName(), started(host));
        click(host, R.id.share);
        assertEquals(ShareActivity.class.getName(), started(host));
        click(host, R.id.trip_log);
        assertEquals(TripLogActivity.class.getName(), started(host));
        click(host, R.id.firmware_update);
        // The expected screen depends on the manager's single mode at run time.
        assertEquals((BleConnectionManager.getInstance().isSingleMode() ? UpgradeSingleActivity.class : UpgradeActivity.class).getName(), started(host));
    }

    @Test
    public void aboutOpensWebPagesAndFeedback() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The policy link opens WebActivity with a title and a url extra; building WebActivity
        // from that same intent checks that the url is what its WebView loads.
        click(about, R.id.policy_text);
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(about.getString(R.string.privacy_policy_text), web.getStringExtra("title"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());
        click(about, R.id.feedback_text);
        assertEquals(FeedBackActivity.class.getName(), started(about));

        // Creates one crash file in MyApp.crashDir so the file list in the second dialog has an
        // entry to share.
        File crash = new File(com.dc.bm6_intact.app.MyApp.crashDir, "crash.txt");
        crash.getParentFile().mkdirs();
        crash.createNewFile();
        // Three taps on the version open a list dialog; item 0 leads to the file list, where file
        // 0 is picked and the positive button shares it.
        for (int i = 0; i < 3; i++) click(about, R.id.version);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        AlertDialog files = (AlertDialog) ShadowDialog.getLatestDialog();
        files.getListView().performItemClick(null, 0, 0);
        files.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's wrapped intent carries exactly one stream, the crash file created above.
        assertEquals(1, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void feedbackChecksItsFieldsThenReachesTheServer() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.edit_content);
        EditText email = feedback.findViewById(R.id.edit_email);
        // Each submit fails one check in order (empty content, missing email, malformed email),
        // and none of them reaches the server.
        click(feedback, R.id.submit);
        assertEquals(feedback.getString(R.string.feedback_content), lastToast());
        content.setText("The voltage reads low");
        click(feedback, R.id.submit);
        assertEquals(feedback.getString(R.string.feedback_enter_email), lastToast());
        email.setText("not-an-email");
        click(feedback, R.id.submit);
        assertEquals(feedback.getString(R.string.feedback_error_email), lastToast());
        assertTrue(server.received("reportInterface:uploadReport").isEmpty());

        // A real 4x4 PNG, so the upload carries an actual file named photo.png.
        File photo = new File(feedback.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setPath(photo.getPath());
        // Calls the picker's result callback directly, skipping the picker UI.
        feedback.imageAdapter.new ImageSelectCallback().onResult(new ArrayList<>(Arrays.asList(picked)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, feedback.recycler.getChildCount());
        // Choosing rb3 is what makes the upload send reportType "3".
        click(feedback, R.id.rb3);
        email.setText("driver@example.com");
        click(feedback, R.id.submit);
        // The upload runs off the main thread, so the test polls until a type-29 event arrives.
        waitFor(() -> events.stream().anyMatch(e -> e.type == 29));

        ServerStandIn.Received report = server.received("reportInterface:uploadReport").get(0);
        assertEquals("3", report.get("reportType"));
        assertEquals("The voltage reads low", report.get("content"));
        assertEquals("driver@example.com", report.get("email"));
        assertTrue(report.files.containsKey("photo.png"));
        assertTrue(events.stream().anyMatch(e -> e.type == 29));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void diagnosisReportShowsCopiesAndUploads() throws Exception {
        // Permissions let the diagnosis scan find the monitor started below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The report text is expected to name this monitor and give its MAC.
        new MonitorStandIn("C8:47:80:12:34:57", "Battery Guard").start();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // rb2 opens a confirm dialog; its positive button starts the diagnosis, and waitFor holds
        // until the report dialog shows its message.
        click(feedback, R.id.rb2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) report.findViewById(R.id.message)).getText().toString();
        assertTrue(text, text.contains("Battery Guard Mac: C8:47:80:12:34:57"));
        // The neutral button copies the whole report text to the clipboard.
        report.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ClipboardUtils.getText().toString());
        ((EditText) report.findViewById(R.id.et_email)).setText("driver@example.com");
        // With an email entered, the positive button uploads reportType "2" with the report text
        // as content.
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.received("reportInterface:uploadReport").isEmpty());
        ServerStandIn.Received sent = server.received("reportInterface:uploadReport").get(0);
        assertEquals("2", sent.get("reportType"));
        assertEquals(text, sent.get("content"));
    }

    @Test
    public void exportWritesTheMonthToAnXlsAndOffersIt() throws Exception {
        // The five-value list is stored with the battery before any data is exported.
        BatteryInfo battery = new BatteryInfo(MAC);
        battery.setNickName("Car");
        battery.setSeq(1);
        battery.setType(1);
        battery.setList(Arrays.asList(11.8f, 12.0f, 12.2f, 12.4f, 12.6f));
        BatteryInfoDao.getInstance().save(battery);
        long now = System.currentTimeMillis();
        List<HistoryBean> history = new ArrayList<>();
        // Three readings two minutes apart: 12.5, 12.4 and 12.3 V at now, now minus 2 min and now
        // minus 4 min.
        for (int i = 0; i < 3; i++) {
            HistoryBean h = new HistoryBean(12.5f - i * 0.1f, 90 - i, 25);
            h.setMac(MAC);
            h.setTime(now - i * 120_000L);
            history.add(h);
        }
        HistoryDao.getInstance().saveAll(history);
        CrankVoltBean crank = new CrankVoltBean();
        crank.mac = MAC;
        crank.testTimestamp = now;
        crank.voltage = 10.2f;
        crank.duration = 800;
        crank.status = 1;
        CrankDao.getInstance().save(crank);
        ChargeBean charge = new ChargeBean();
        charge.mac = MAC;
        charge.testTimestamp = now;
        charge.noloadVolt = 14.2f;
        charge.loadVolt = 13.9f;
        charge.rippleVolt = 40;
        charge.status = 1;
        ChargeDao.getInstance().save(charge);
        // End is now and start is 1,800,000 ms earlier, a 30-minute trip.
        TripDao.getInstance().saveTrip(new TravelBean(MAC, now, now - 1_800_000L));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        click(share, R.id.export);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Exactly one .xls file is expected in MyApp.downloadDir.
        File[] files = new File(com.dc.bm6_intact.app.MyApp.downloadDir).listFiles((d, n) -> n.endsWith(".xls"));
        assertEquals(1, files.length);
        Workbook book = Workbook.getWorkbook(files[0]);
        // Four sheets: voltage history, crank, charge and trips; jxl's getCell takes column then
        // row, and values are wrapped in tabs.
        assertEquals(4, book.getNumberOfSheets());
        Sheet volts = book.getSheet(0);
        // Four leading rows plus one per reading; row 4 holds 12.30, the oldest, and row 6 holds
        // 12.50, the newest.
        assertEquals(4 + 3, volts.getRows());
        assertEquals("\t12.30\t", volts.getCell(1, 4).getContents());
        assertEquals("\t12.50\t", volts.getCell(1, 6).getContents());
        assertEquals("\t10.20V\t", book.getSheet(1).getCell(1, 2).getContents());
        assertEquals("\t14.20V\t", book.getSheet(2).getCell(1, 2).getContents());
        // Sheet 1 shows the crank voltage, sheet 2 the no-load voltage 14.20 rather than the load
        // voltage, and sheet 3 the 30-minute trip.
        assertEquals("\t30" + share.getString(R.string.min) + "\t", book.getSheet(3).getCell(2, 2).getContents());
    }

    @Test
    public void unitSwitchTurnsTemperaturesToFahrenheit() {
        TripLogActivity unit = Robolectric.buildActivity(TripLogActivity.class).setup().get();
        click(unit, R.id.imperial);
        // Imperial stores 0 under "unit"; the 1 passed here is only the default returned when the
        // key is absent.
        assertEquals(0, SPUtils.getInstance().getInt("unit", 1));
        assertTrue(events.stream().anyMatch(e -> e.type == 23));
        // 25 °C is 25 × 9 / 5 + 32 = 77 °F, shown with one decimal, while metric shows plain "25".
        assertEquals("77.0", AppHelper.formatTemperature(25));
        click(unit, R.id.metric);
        assertEquals("25", AppHelper.formatTemperature(25));
    }
}
