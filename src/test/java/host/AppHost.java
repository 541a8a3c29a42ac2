package host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.FtpStandIn;
import standin.MonitorStandIn;
import standin.ServerStandIn;

/**
 * Plays the phone's part: boots the application named in the manifest, starts the LAUNCHER
 * activity with the stand-ins of stubs/host running (the maker's server, the FTP server, a battery
 * monitor advertising nearby), follows the activities it opens, and saves a PNG of each screen it
 * shows under target/screens/. Run it with: mvn -B test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /** The monitor's address: the app connects to it once a battery with this serial is saved. */
    public static final String MONITOR_MAC = "C8:47:80:12:34:56";

    @Test
    public void start() throws Exception {
        // The FTP server comes first because the server is handed it through withFtp.
        FtpStandIn ftp = new FtpStandIn().start();
        ServerStandIn server = new ServerStandIn().withFtp(ftp).start();
        try {
            // The monitor advertises before launch, so a scan the app starts will report it.
            new MonitorStandIn(MONITOR_MAC, "BM6").start();
            Activity main = launch();
            // the four tabs of MainActivity, as a person taps them
            com.google.android.material.tabs.TabLayout tabs = main.findViewById(com.dc.bm6_intact.R.id.tab_layout);
            // Without a tab_layout the loop is skipped and no tab screens are saved.
            for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
                tabs.getTabAt(i).select();
                // Runs the main looper's pending work, so the chosen tab is laid out before it is
                // drawn.
                ShadowLooper.idleMainLooper();
                save(main, "MainActivity_tab" + i);
            }
        } finally {
            // Stopped in finally, so a failed run does not keep the FTP and server ports.
            server.stop();
            ftp.stop();
        }
    }

    /** Starts the LAUNCHER activity and follows what it opens; returns the last activity shown. */
    public static Activity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app; found.get(0) throws if the manifest names no
        // LAUNCHER activity.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = null;
        // Follows at most five activities, so a chain of activities starting each other cannot
        // loop; it stops once one starts nothing.
        for (int i = 0; i < 5 && intent != null; i++) {
            activity = show(intent);
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Starts one activity from its intent, lets it settle, and saves its screen. */
    public static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume until it is visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        // The PNG is named after the activity class, so a second visit to the same activity
        // overwrites it.
        save(controller.get(), type.getSimpleName());
        return controller.get();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before any layout the decor view is 0 by 0, so 1080 x 1920 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        // EXACTLY forces that size on the whole view tree before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
