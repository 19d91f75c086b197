/*
 * Static logging helpers. They send messages to logcat when verbose is set and append them to a
 * daily file when writeToFile is set. Both flags start false, so nothing is logged until a caller
 * sets them.
 */
package app.player;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.TimeZone;

public class FileLogger {
    /**
     * Folder under the external storage root that must already exist for file logging; writeLog
     * never creates it.
     */
    public static String logDirName = "xRadio";

    public static boolean verbose;
    public static boolean writeToFile;

    /**
     * Synchronized so concurrent callers in this process append whole lines one after another.
     * Each call writes one line to logDirName/package/sp_YYYYMMDD.log, chosen by the local date.
     * Failures are caught and reported to logcat only.
     */
    public static synchronized void writeLog(Context context, String lev, String tag, String msg) {
        try {
            String extStorageState = Environment.getExternalStorageDirectory().getAbsolutePath();
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

            String logDirPath = extStorageState + "/" + logDirName;
            File logDir = new File(logDirPath);

            if (logDir.exists() == false) {
                return;
            }

            String appLogDirPath = logDirPath + "/" + context.getPackageName();
            File appLogDir = new File(appLogDirPath);

            // The app folder is only created here; logging starts with the next call
            if (appLogDir.exists() == false) {
                appLogDir.mkdir();
                return;
            }

            // Calendar months count from 0, hence the +1. Each day gets its own file.
            String logFilePath = appLogDirPath + "/" + String.format("sp_%04d%02d%02d.log",
                    calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH));

            // A line reads like [e 09:05:07] {Tag} message, in 24-hour local time.
            String content = String.format("[%s %02d:%02d:%02d] {%s} ",
                    lev, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), tag);
            content += msg;
            content += "\n";

            File logFile = new File(logFilePath);
            // true opens the file in append mode, so the day's earlier lines are kept.
            FileOutputStream fstream = new FileOutputStream(logFile, true);
            fstream.write(content.getBytes(Charset.forName("utf8")));
            fstream.close();
        } catch (Exception e) {
            Log.e("XwLog", "WriteLog exception : " + e.getMessage());
        }
    }

    public static void logDebug(Context context, String tag, String msg) {

        if (verbose == true) {
            Log.d(tag, msg);
        }

        if (writeToFile == true) {
            writeLog(context, "d", tag, msg);
        }
    }

    public static void logDebugConsole(String tag, String msg) {
        if (verbose == true) {
            Log.d(tag, msg);
        }
    }

    public static void logError(Context context, String tag, String msg) {

        // Errors also go to logcat at debug level.
        if (verbose == true) {
            Log.d(tag, msg);
        }

        if (writeToFile == true) {
            writeLog(context, "e", tag, msg);
        }
    }

    public static void logErrorConsole(String tag, String msg) {
        if (verbose == true) {
            Log.d(tag, msg);
        }
    }
}
