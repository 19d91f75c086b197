// Stand-in for Vitamio's io.vov.vitamio.utils.Log (library not served): writes to Android's log.
package io.vov.vitamio.utils;

public class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
