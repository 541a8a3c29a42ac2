/*
 * Sends log messages to logcat and, in non-debug builds, also appends them to per-device text
 * files under MyApp.logDir. logToAll fans one message out to every connected BLE address, and each
 * write is queued on a single-thread executor, so queued appends run one after another in
 * submission order. writeLog picks the file for the address and the current day, creates it on
 * first use and appends one timestamped line.
 */
package app.util;

import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.ble.BleConnectionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileLogger {
    /**
     * Single worker thread: entries queued through writeLogAsync are written one at a time.
     */
    public static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    public static void logToAll(Object... args) {
        if (!com.blankj.utilcode.util.AppUtils.isAppDebug()) {
            List<String> addresses = BleConnectionManager.getInstance().getConnectedAddresses();
            // With no connected device nothing is written to file; the logcat call below still
            // runs.
            if (addresses.size() > 0) {
                for (String address : addresses) {
                    writeLogAsync(address, args);
                }
            }
        }
        com.blankj.utilcode.util.LogUtils.i(args);
    }

    /**
     * A null address gives the tag, an underscore-separated date and the package name; otherwise
     * colons are stripped, e.g. "AA:BB:CC" becomes "AABBCC", giving one file per device per day.
     */
    public static String buildLogFileName(String address) {
        if (address == null) {
            return AppHelper.getBatteryCheckTag() + "_" + formatFileDate(new Date().getTime()) + "_" + com.blankj.utilcode.util.AppUtils.getAppPackageName() + ".txt";
        }
        return formatDate(System.currentTimeMillis()) + "_" + address.replaceAll(":", "") + "_BatteryCheck_Android.txt";
    }

    public static void writeLogAsync(String address, Object... args) {
        logExecutor.execute(() -> writeLogEntry(address, args));
    }

    public static void writeLogEntry(String address, Object[] args) {
        writeLog(address, args);
    }

    public static void writeLog(String address, Object... args) {
        File logFile = new File(MyApp.logDir, buildLogFileName(address));
        if (!logFile.exists()) {
            try {
                // If the file cannot be created, the entry is dropped with no output.
                if (!logFile.createNewFile()) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(logFile, true);
            SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getInstance();
            dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
            String timeLabel = dateFormat.format(new Date(System.currentTimeMillis()));
            // Each line reads "yyyy-MM-dd HH:mm:ss: message" and is encoded with the platform
            // default charset.
            outputStream.write((timeLabel + ": " + formatArgs(args) + "\n").getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A single argument is returned as its string form; two or more produce
     * "args[0] = x args[1] = y ".
     */
    public static String formatArgs(Object... args) {
        // A zero-length array takes the loop path and yields an empty string; only a null array
        // gives "Null".
        if (args != null) {
            if (args.length == 1) {
                return String.valueOf(args[0]);
            }
            StringBuilder builder = new StringBuilder();
            int i = 0;
            for (Object arg : args) {
                builder.append("args").append("[").append(i++).append("]").append(" = ").append(arg).append(" ");
            }
            return builder.toString();
        }
        return "Null";
    }

    public static String formatDate(long timestamp) {
        // The locale is fixed so the date in the file name does not depend on the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(new Date(timestamp));
    }

    public static String formatFileDate(long timestamp) {
        return new SimpleDateFormat("yyyy_MM_dd", Locale.CHINESE).format(new Date(timestamp));
    }
}
