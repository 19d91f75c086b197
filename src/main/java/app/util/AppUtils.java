/*
 * Collects static helpers that the app's activities and services call for network checks, periodic
 * background jobs, device and app identifiers, bitmap resizing and framing, internal storage
 * paths, theme colors, launching and sharing through intents, and checks on date and time strings.
 * The class keeps no mutable state of its own; shared state comes from ConfigPrefs (mobile-data
 * choice, theme, screen modes) and UserSession (member type, account ids). Several helpers build
 * on each other: the network checks combine isWifiConnected and isNetworkConnected,
 * scheduleJobIfNeeded uses isJobPending and buildJobInfo with one shared job id, and openUrl tries
 * findBrowserActivity, then resolveViewActivity, then a plain view intent. initDirectories has to
 * run before saveBitmapAsJpeg can write into the IMG folder. Many methods catch exceptions and
 * return a neutral value such as "", 0, false or null instead of throwing.
 */
package app.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Insets;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.activity.BaseActivity;
import com.cynedor.wowradio.activity.BoardDetailActivity;
import com.cynedor.wowradio.activity.NoticeListActivity;
import com.cynedor.wowradio.activity.PlayActivity;
import com.cynedor.wowradio.activity.QListActivity;
import com.cynedor.wowradio.activity.SplashActivity;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.WowJobService;
import com.cynedor.wowradio.system.WowWidgetDarkProvider;
import com.cynedor.wowradio.system.WowWidgetLightProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

import app.ads.HitRadioTask;
import app.dialog.MessageDialog;
import app.localdb.RadioListDb;
import app.prefs.ConfigPrefs;
import app.schedule.ScheduleDay;
import session.UserSession;
import com.google.firebase.messaging.FirebaseMessaging;

public class AppUtils {

    /**
     * Log tag used by the error logs in scheduleJobIfNeeded and initPushService.
     */
    private static final String TAG = "h";

    //시스템 시간
    public static long currentMillis() {
        // Single place where the current wall-clock time is read; isTimeElapsed measures elapsed
        // time against this value.
        return System.currentTimeMillis();
    }

    /**
     * Parses aValue with the given format, moves it by nDay calendar days (negative values go
     * back), and formats it again. Calendar carries the change across month and year ends, so the
     * last day of a month plus one gives the first day of the next month. Any parse failure,
     * including a null or badly shaped string, returns "".
     */
    public static String shiftDate(String aValue, int nDay, SimpleDateFormat format) {
        try {
            Calendar ncal = Calendar.getInstance();
            ncal.setTime(format.parse(aValue));
            ncal.add(Calendar.DAY_OF_MONTH, nDay);

            return format.format(ncal.getTime());
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Matches exactly the codes 51, 52, 53 and 61. isRestrictedCode below is the same set without
     * 61.
     */
    public static boolean isSpecialCode(int nCode) {
        return ((nCode == 51) || (nCode == 52) || (nCode == 53) || (nCode == 61));
    }

    public static boolean isRestrictedCode(int nCode) {
        return (nCode == 51) || (nCode == 52) || (nCode == 53);
    }

    /**
     * Scans every job still pending with the JobScheduler for this app and reports whether one has
     * the given id. scheduleJobIfNeeded relies on this check so that repeated calls do not
     * register a second copy of the periodic job.
     */
    public static boolean isJobPending(Context aContext, int nId) {
        JobScheduler jobScheduler = (JobScheduler) aContext.getSystemService(aContext.JOB_SCHEDULER_SERVICE);

        List<android.app.job.JobInfo> jobs = jobScheduler.getAllPendingJobs();
        for(android.app.job.JobInfo info : jobs) {
            if(nId == info.getId()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the periodic job that runs WowJobService once an hour (1000 × 60 × 60 = 3,600,000 ms)
     * on any network, persisted so that it survives a reboot. The id 1382 has to match the id that
     * scheduleJobIfNeeded checks, or the job would be scheduled again on every call. The two
     * branches configure the same constraints and differ only in the order of the builder calls.
     */
    @TargetApi(21)
    private static android.app.job.JobInfo buildJobInfo(Context aContext) {

        ComponentName serviceName = new ComponentName(aContext, WowJobService.class);

        int nJobId = 1382;
        long nPeriod = 1000L * 60L * 60L;

        JobInfo.Builder builder;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder = new android.app.job.JobInfo.Builder(nJobId, serviceName)
                    .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                    .setPersisted(true)
                    .setPeriodic(nPeriod)
                    .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY);
        }
        else {
            builder = new android.app.job.JobInfo.Builder(nJobId, serviceName)
                    .setRequiredNetworkType(android.app.job.JobInfo.NETWORK_TYPE_ANY)
                    .setPeriodic(nPeriod)
                    .setPersisted(true);
        }

        return builder.build();
    }

    /**
     * Schedules the hourly background job only when no job with id 1382 is pending yet, so the
     * method can be called freely (for example on every start). Exceptions from building or
     * scheduling, such as a persisted job without the boot permission, are logged and not thrown.
     */
    public static void scheduleJobIfNeeded(Context aContext) {
        int nJobId = 1382;

        boolean bPending = isJobPending(aContext, nJobId);

        if(bPending) return;

        try {

            android.app.job.JobInfo jobInfo = buildJobInfo(aContext);

            JobScheduler jobScheduler = (JobScheduler) aContext.getSystemService(aContext.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(jobInfo);

        } catch(Exception e) {
            Log.e(TAG, "checkJobSchedule: " + e.getMessage());
        }
    }

    public static boolean isTimeElapsed(Context aContext, long nTime, long nInterval) {
        // Returns true once at least nInterval milliseconds have passed since nTime; the bound is
        // inclusive. For example, nTime 10,000, now 15,000 and interval 5,000 gives 5,000 ≥ 5,000,
        // so true.
        return (AppUtils.currentMillis() - nTime) >= nInterval;
    }

    public static boolean checkNetworkAvailable(Context aContext) {
        // Decides whether playback may use the network and tells the user why not. Wi-Fi always
        // passes. A mobile-only connection passes only when the user allowed data networks;
        // otherwise a toast asks for Wi-Fi. With no connection at all, a different toast is shown.
        // canUseNetwork applies the same rules without the toasts.
        boolean bUseMobileNetwork = ConfigPrefs.getUseDataNetwork(aContext);

        if(AppUtils.isWifiConnected(aContext)) return true;

        if(AppUtils.isNetworkConnected(aContext)) {
            if(!bUseMobileNetwork) {
                Toast.makeText(aContext, R.string.no_connected_wifi, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else {
            Toast.makeText(aContext, R.string.no_connected_network, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Silent version of checkNetworkAvailable: true on Wi-Fi, false without Wi-Fi when mobile data
     * is not allowed, and otherwise true only while some network is connected. Despite its name,
     * bWifi holds the user's mobile-data permission.
     */
    public static boolean canUseNetwork(Context aContext) {
        boolean bWifi = ConfigPrefs.getUseDataNetwork(aContext);

        if(AppUtils.isWifiConnected(aContext)) return true;
        else if(!bWifi) return false;

        return (AppUtils.isNetworkConnected(aContext) && bWifi);
    }

    public static String getCountryCode(Context aContext) {
        // Uppercases the configuration locale's region with that same locale. A locale without a
        // region yields "".
        Locale currentLocale = aContext.getResources().getConfiguration().locale;

        //"KR"
        return currentLocale.getCountry().toUpperCase(currentLocale);
    }

    public static String getLanguageCode(Context aContext) {
        // Same as getCountryCode but for the language part of the locale.
        Locale currentLocale = aContext.getResources().getConfiguration().locale;

        //"KO"
        return currentLocale.getLanguage().toUpperCase(currentLocale);
    }

    /**
     * Must be called right after startActivity or finish, because overridePendingTransition
     * affects only the transition that is pending at that moment. Right is used when moving
     * forward and left when moving back.
     */
    public static void applyEnterRightTransition(Activity aActivity) {
        aActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    public static void applyEnterLeftTransition(Activity aActivity) {
        aActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static String getAppVersionName(Context aContext) {
        try {
            // Returns the version name from the manifest, or "" if the package lookup fails.
            return aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionName;
        } catch(Exception e) {
        }

        return "";
    }

    public static int getAppVersionCode(Context aContext) {
        try {
            // Returns the manifest version code, or 0 if the lookup fails.
            return aContext.getPackageManager().getPackageInfo(aContext.getPackageName(), 0).versionCode;
        } catch(Exception e) {
        }

        return 0;
    }

    public static String getAndroidId(Context aContext) {
        // Reads the per-device ANDROID_ID setting through the content resolver.
        return Settings.Secure.getString(aContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPlaceholder(Context aContext) {
        // Ignores the context and returns "".
        return "";
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId(Context aContext) {
        // Returns the telephony device id only when READ_PHONE_STATE is granted. A null from the
        // platform, a missing permission, or any exception from the telephony call (newer
        // platforms refuse this id to ordinary apps) all give "".
        String strDeviceId = "";

        try {
            TelephonyManager nTelephonyManager = (TelephonyManager)aContext.getSystemService(Context.TELEPHONY_SERVICE);

            if(ContextCompat.checkSelfPermission(aContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                strDeviceId = nTelephonyManager.getDeviceId();
            }

            if(strDeviceId == null) strDeviceId = "";
        } catch(Exception e) {

        }

        return strDeviceId;
    }

    public static boolean isWifiConnected(Context aContext) {
        // Uses the per-type NetworkInfo lookup for Wi-Fi only. A missing Wi-Fi entry or any
        // exception counts as not connected.
        try {
            ConnectivityManager nConnectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWifi = nConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(mWifi == null) return false;

            if(mWifi.isConnected()) return true;
        } catch(Exception e) {

        }

        return false;
    }

    public static boolean isNetworkConnected(Context aContext) {
        // Treats the device as online if Wi-Fi, mobile, or the currently active network reports
        // connected, in that order. The active-network check also covers other transports such as
        // Ethernet. Any exception gives false.
        try {
            ConnectivityManager nConnectivityManager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mWifi = nConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = nConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if(mWifi != null && mWifi.isConnected()) return true;
            if(mMobile != null && mMobile.isConnected()) return true;
            if (nConnectivityManager.getActiveNetworkInfo() != null && nConnectivityManager.getActiveNetworkInfo().isConnected()) return true;
        } catch(Exception e) {

        }

        return false;
    }

    public static int getMediaType(String strMediaUrl) {
        // Classifies a stream URL by its scheme prefix: 1 for http, https, rtsp and rtmp; 2 for
        // the mms family; 0 for anything else. Matching is case-sensitive, and a null URL throws
        // NullPointerException.
        int nPlayType = 0;

        if(strMediaUrl.startsWith("http://") || strMediaUrl.startsWith("https://") || strMediaUrl.startsWith("rtsp://") || strMediaUrl.startsWith("rtmp://")) {
            nPlayType = 1;
        }
        else if(strMediaUrl.startsWith("mms://") || strMediaUrl.startsWith("mmsh://") || strMediaUrl.startsWith("mmst://")) {
            nPlayType = 2;
        }

        return nPlayType;
    }

    public static String getDeviceMacAddress(Context aContext) {
        // Tries the wired interface first, then the Wi-Fi interface by name. As a last resort it
        // uses the MAC that WifiManager reports for the current connection. An empty result from
        // getMacAddress2 means the interface was missing or had no hardware address.
        String strMac = getMacAddress2("eth0");
        if(strMac.length() > 0) return strMac;

        strMac = getMacAddress2("wlan0");
        if(strMac.length() > 0) return strMac;

        try {
            WifiManager nWifiMgr = (WifiManager) aContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = nWifiMgr.getConnectionInfo();

            strMac = wifiInfo.getMacAddress();
            return strMac;
        }
        catch(Exception e) {

        }

        return "";
    }

    public static String getMacAddress2(String strInterface) {
        // Walks the network interfaces and, when strInterface is given, skips every interface
        // whose name differs (case-insensitive). The first interface that gets past the filter
        // decides the result: no hardware address returns "", otherwise each byte becomes two
        // uppercase hex digits followed by a colon and the trailing colon is removed. Six bytes
        // therefore give a 17-character string. Both the break and the return end the search at
        // that first match.
        String strMac = "";

        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for(NetworkInterface networkInterface: networkInterfaces) {
                if(strInterface != null) {
                    if(!networkInterface.getName().equalsIgnoreCase(strInterface)) continue;
                }

                byte[] bmacs = networkInterface.getHardwareAddress();
                if(bmacs == null) return "";

                StringBuilder builder = new StringBuilder();
                for(int i = 0; i < bmacs.length; i++) {
                    builder.append(String.format("%02X:", bmacs[i]));
                }

                if(builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }

                strMac = builder.toString();

                if(strMac.length() > 5) break;

                return strMac;
            }
        }
        catch(Exception e) {

        }

        return strMac;
    }

    public static void initPushService() {
        try {
            // Subscribes this installation to a fixed FCM topic so that messages sent to that
            // topic reach the device. Failures are only logged.
            FirebaseMessaging.getInstance().subscribeToTopic("WORDO");

        } catch (Exception e) {
            Log.e(TAG, "initFCM: " + e.getLocalizedMessage());
        }
    }

    // 너비가 maxValue 보다 크면 비율을 유지해 줄인 새 비트맵을 만들고 원본은 해제한다.
    public static Bitmap cropBitmap(Bitmap bitmap, int maxValue) {
        // Scales the height by the same fraction that takes the width down to maxValue. For a
        // 1000×500 bitmap with maxValue 800: nDiff = 200, the fraction is 200 × 100.0 / 1000 ×
        // 0.01 = 0.2, the height becomes 500 − 100 = 400, and both scale factors are 0.8, giving
        // 800×400. A bitmap already within maxValue is returned unchanged and is not recycled.
        // After a successful scale the input has been recycled and must not be used again.
        if(bitmap == null) return null;

        try {
            int img_w = bitmap.getWidth();
            int img_h = bitmap.getHeight();
            int img_wx = 0;
            int img_hx = 0;

            if(img_w <= maxValue) return bitmap;

            int nNewWidth = 0;
            int nNewHeight = 0;
            int nDiff = img_w - maxValue;
            if(img_w >= img_h) {
                nNewWidth = maxValue;
                nNewHeight = img_h - (int)Math.round(img_h*((nDiff*100.0/img_w)*0.01));
            }
            else {
                nNewWidth = maxValue;
                nNewHeight = img_h - (int)Math.round(img_h*((nDiff*100.0/img_w)*0.01));
            }

            float scaleWidth = ((float) nNewWidth) / img_w;
            float scaleHeight = ((float) nNewHeight) / img_h;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap cropped = Bitmap.createBitmap(bitmap, img_wx, img_hx, img_w, img_h, matrix, false);
            bitmap.recycle();

            return cropped;
        } catch(Exception e) {
            return null;
        }
    }

    public static void sortRadioDataDesc(List<TbRadioData> aList) {
        // Orders radios by priority from highest to lowest. Collections.sort is stable, so radios
        // with equal priority keep their earlier relative order.
        Collections.sort(aList, new Comparator<TbRadioData>() {
            // Used for Descending order
            @Override
            public int compare(TbRadioData o1, TbRadioData o2) {
                if(o1.priority < o2.priority) return 1;
                if(o1.priority > o2.priority) return -1;

                return 0;
            }
        });
    }

    public static boolean isSameRadioData(TbRadioData aRadio1, TbRadioData aRadio2) {
        // Compares the identity, content and stream fields one by one. The string fields are
        // compared with equals on the first record, so they must be non-null there.
        boolean bEqual = ((aRadio1.seq == aRadio2.seq) && (aRadio1.dataType == aRadio2.dataType) && (aRadio1.title.equals(aRadio2.title)) && (aRadio1.link.equals(aRadio2.link)) && (aRadio1.iconUrl.equals(aRadio2.iconUrl)) && (aRadio1.homeUrl.equals(aRadio2.homeUrl)) && (aRadio1.subTitle.equals(aRadio2.subTitle)) && (aRadio1.codecType == aRadio2.codecType) && (aRadio1.bitrate == aRadio2.bitrate) && (aRadio1.playType == aRadio2.playType));

        return bEqual;
    }

    public static Bitmap extractThumbnailBitmap(Bitmap aBitmap, int nDisplayWidth, int nDisplayHeight) {
        // First fits the bitmap inside the target box while keeping its aspect ratio, then lets
        // ThumbnailUtils scale and centre-crop it to exactly nDisplayWidth × nDisplayHeight. For
        // example, 400×200 into 100×100 is first scaled to 100×50 and then filled and cropped to
        // 100×100.
        aBitmap = scaleBitmapKeepRatio(aBitmap, nDisplayWidth, nDisplayHeight);
        aBitmap = ThumbnailUtils.extractThumbnail(aBitmap, nDisplayWidth, nDisplayHeight);

        return aBitmap;
    }

    private static Bitmap scaleBitmapKeepRatio(Bitmap aBitmap, int nMaxSize, int nMaxHeight) {
        // Non-positive bounds leave the bitmap untouched. Otherwise the side that limits the fit
        // is chosen by comparing aspect ratios. For 400×200 into 100×100, best_ratio is 2 and
        // max_ratio is 1, so the width is pinned at 100 and the height becomes 100 / 2 = 50. A box
        // wider than the image pins the height instead. Sizes are truncated when cast to int.
        if((nMaxHeight <= 0) || (nMaxSize <= 0)) return aBitmap;

        float origWidth = aBitmap.getWidth();
        float origHeight = aBitmap.getHeight();

        float best_ratio = origWidth / origHeight;
        float max_ratio = (float) nMaxSize / nMaxHeight;
        float new_height, new_width;

        if (max_ratio > best_ratio) {
            new_height = nMaxHeight;
            new_width = new_height * best_ratio;
        } else {
            new_width = nMaxSize;
            new_height = new_width / best_ratio;
        }

        aBitmap = Bitmap.createScaledBitmap(aBitmap, (int)new_width, (int)new_height, true);

        return aBitmap;
    }

    public static void initDirectories(Context aContext) {
        // Creates the Icon, Temp and IMG folders under the app's internal files directory. Each
        // one-level mkdir works only because getFilesDir already exists, and an existing folder is
        // left alone.
        createIconDirectory(aContext);
        createTempDirectory(aContext);
        createImgDirectory(aContext);
    }

    public static void createIconDirectory(Context aContext) {
        String srtFilePath = aContext.getFilesDir().getPath();

        File mkFolder = new File(srtFilePath+"/"+ "Icon");
        if(!mkFolder.isDirectory()) mkFolder.mkdir();
    }

    public static void createImgDirectory(Context aContext) {
        String srtFilePath = aContext.getFilesDir().getPath();

        File mkFolder = new File(srtFilePath+"/"+ "IMG");
        if(!mkFolder.isDirectory()) mkFolder.mkdir();
    }

    public static void createTempDirectory(Context aContext) {
        String srtFilePath = aContext.getFilesDir().getPath();

        File mkFolder = new File(srtFilePath+"/"+ "Temp");
        if(!mkFolder.isDirectory()) mkFolder.mkdir();
    }

    public static String getImgDirectoryPath(Context aContext) {
        // Path of the folder that createImgDirectory makes; it must stay in step with the name
        // used there.
        return aContext.getFilesDir().getPath() + "/IMG";
    }

    public static String getTempDirectoryPath(Context aContext) {
        // Path of the folder that createTempDirectory makes; getTempFilePath appends file names to
        // it.
        return aContext.getFilesDir().getPath() + "/Temp";
    }

    public static String getTempFilePath(Context aContext, String strFileName) {
        return getTempDirectoryPath(aContext) + "/" + strFileName;
    }

    public static File saveBitmapAsJpeg(Context aContext, Bitmap bitmap, String strFileName) {
        try {
            String strDirPath = getImgDirectoryPath(aContext);

            // The IMG directory must already exist, which initDirectories ensures. An
            // existing file is overwritten, and null is returned on any failure.
            File file = new File(strDirPath, strFileName+".jpg");
            // The file name gets a ".jpg" suffix, and the bitmap is written as JPEG at quality
            // 100.
            file.createNewFile();

            //write the bytes in file
            OutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteFile(File aFile) {
        try {
            // Deletes the file if it exists and swallows any failure, so callers get no sign of
            // whether deletion happened.
            if(aFile.exists()) aFile.delete();
        } catch (Exception e) {

        }
    }

    public static void deleteFilePath(String strFilePath) {
        try {
            File file = new File(strFilePath);
            if(file.exists()) file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * Encrypts strSrc with CryptoHelper under the primary key and returns "" on any exception. The
     * secondary variants differ only in the key, so text must be decrypted with the variant that
     * encrypted it.
     */
    public static String encryptPrimary(String strSrc) {
        String strResult = "";

        try {
            String strKey = "PRIMARY_SECRET_KEY_PLACEHOLDER";
            strResult = CryptoHelper.encrypt(strSrc, strKey);
        } catch(Exception e) {

        }

        return strResult;
    }

    public static String encryptSecondary(String strSrc) {
        String strResult = "";

        try {
            String strKey = "SECONDARY_SECRET_KEY_PLACEHOLDER";
            strResult = CryptoHelper.encrypt(strSrc, strKey);
        } catch(Exception e) {

        }

        return strResult;
    }

    /**
     * Reverses encryptPrimary and returns "" on any failure. handleSchemeIntent uses it to turn an
     * encrypted scheme id into the board id.
     */
    public static String decryptPrimary(String strSrc) {
        String strResult = "";

        try {
            String strKey = "PRIMARY_SECRET_KEY_PLACEHOLDER";
            strResult = CryptoHelper.decrypt(strSrc, strKey);
        } catch(Exception e) {

        }

        return strResult;
    }

    public static String decryptSecondary(String strSrc) {
        String strResult = "";

        try {
            String strKey = "SECONDARY_SECRET_KEY_PLACEHOLDER";
            strResult = CryptoHelper.decrypt(strSrc, strKey);
        } catch(Exception e) {

        }

        return strResult;
    }

    public static int getPrimaryColor(Context aContext) {
        // Maps the stored theme number 1 to 4 to its primary color. Any other value keeps the
        // default of theme 1.
        int nSkin = ConfigPrefs.getAppTheme(aContext);

        int nPrimaryColor = aContext.getResources().getColor(R.color.colorPrimary1);

        switch(nSkin) {
            case 1: {
                nPrimaryColor = aContext.getResources().getColor(R.color.colorPrimary1);
                break;
            }
            case 2: {
                nPrimaryColor = aContext.getResources().getColor(R.color.colorPrimary2);
                break;
            }
            case 3: {
                nPrimaryColor = aContext.getResources().getColor(R.color.colorPrimary3);
                break;
            }
            case 4: {
                nPrimaryColor = aContext.getResources().getColor(R.color.colorPrimary4);
                break;
            }
        }

        return nPrimaryColor;
    }

    public static void applyStatusBarColor(Activity aActivity) {
        // Picks the dark variant of the selected theme for the status bar, using the same mapping
        // and fallback as getPrimaryColor, and applies it to the activity's window.
        int nSkin = ConfigPrefs.getAppTheme(aActivity);

        int nStatusColor = aActivity.getResources().getColor(R.color.colorPrimaryDark1);

        switch(nSkin) {
            case 1: {
                nStatusColor = aActivity.getResources().getColor(R.color.colorPrimaryDark1);
                break;
            }
            case 2: {
                nStatusColor = aActivity.getResources().getColor(R.color.colorPrimaryDark2);
                break;
            }
            case 3: {
                nStatusColor = aActivity.getResources().getColor(R.color.colorPrimaryDark3);
                break;
            }
            case 4: {
                nStatusColor = aActivity.getResources().getColor(R.color.colorPrimaryDark4);
                break;
            }
        }

        aActivity.getWindow().setStatusBarColor(nStatusColor);
    }

    public static String getPurchaseType(Context aContext, com.android.billingclient.api.Purchase aPurchase) {
        // Member types "", "1" and "2" are recomputed from the purchase: a non-null purchase gives
        // "1" and null gives "2". Any other stored type is returned unchanged. The session member
        // type must be non-null, because equals is called on it.
        String strType = UserSession.INSTANCE.getMemberType();

        boolean bPurchased = (aPurchase != null)?true:false;

        if(strType.equals("") || strType.equals("1") || strType.equals("2")) {
            if(bPurchased) strType = "1";
            else strType = "2";
        }

        return strType;
    }

    public static long getCalendarMillis() {
        // Epoch milliseconds do not depend on the time zone, so this gives the same value as
        // currentMillis.
        return Calendar.getInstance(TimeZone.getDefault()).getTimeInMillis();
    }

    public static boolean isPremiumPlan(Context aContext) {
        // Only member types "1" and "4" count as premium. getPurchaseType produces "1" when a
        // purchase exists.
        String strType = UserSession.INSTANCE.getMemberType();

        return (strType.equals("1") || strType.equals("4"));
    }

    public static boolean hasAccountIds() {
        UserSession session = UserSession.INSTANCE;

        // Both the user id and the token have to be non-null and non-empty.
        return isNonEmpty(session.getUserId()) && isNonEmpty(session.getUserToken());
    }

    public static int resolveValidScreenMode(Context aContext, int nVideoRatio) {
        // When the stored before and after modes differ, a request for the before mode is
        // redirected to the after mode. For example, before 2, after 3 and request 2 gives 3. The
        // result is then limited to the valid codes 1 to 3, with anything else falling back to 1.
        int nBeforeMode = ConfigPrefs.getBeforePlayType(aContext);
        int nAfterMode = ConfigPrefs.getAfterPlayType(aContext);

        if((nBeforeMode != nAfterMode) && (nVideoRatio == nBeforeMode)) {
            nVideoRatio = nAfterMode;
        }

        if(!AppUtils.isValidCode(nVideoRatio)) return 1;

        return nVideoRatio;
    }

    public static boolean isValidCode(int nCode) {
        // Only the codes 1, 2 and 3 are accepted.
        if(nCode == 1) return true;

        if(nCode == 2) return true;

        if(nCode == 3) return true;

        return false;
    }

    public static ActivityInfo resolveViewActivity(Context context, String strUrl) {
        // Asks the package manager which activity would take a view intent for the URL. A null
        // resolve result throws inside the try and comes back as null, as does an activity with no
        // package name.
        ActivityInfo viewActivity = null;
        try {
            Intent intentViewProfiles = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
            // determine what activity are able to handle the view intent
            ResolveInfo appInfoViewProfiles = context.getPackageManager().resolveActivity(intentViewProfiles, PackageManager.MATCH_DEFAULT_ONLY);

            viewActivity = appInfoViewProfiles.activityInfo;
            String strProcessName = viewActivity.packageName;

            if(strProcessName == null) return  null;
        } catch (Exception e) {
            return null;
        }

        return viewActivity;
    }

    public static ActivityInfo findBrowserActivity(Context context, String strUrl) {
        // Searches in two passes over the activities that can browse the URL. First it looks for
        // the preferred packages in array order, so index 0 wins over index 1 even if it appears
        // later in the list. Then it takes the first activity whose class name contains "Browser".
        // Returns null when neither pass matches or the query fails.
        final String[] BROWSER_PACKAGES = {
                "com.android.chrome",
                "com.android.browser"
        };

        ActivityInfo browserActivity = null;

        try {
            PackageManager packageManager = context.getPackageManager();

            Intent webIntent = new Intent();
            webIntent.setAction(Intent.ACTION_VIEW);
            webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            webIntent.setData(Uri.parse(strUrl));

            // 브라우저 인식 여부 테스트
            List<ResolveInfo> browserActivities = packageManager.queryIntentActivities(webIntent, 0);

            if ((browserActivities != null) && (browserActivities.size() > 0)) {
                for (int i=0; i<2;i++) {
                    for (ResolveInfo info: browserActivities) {
                        String strPackageName = info.activityInfo.applicationInfo.packageName;

                        if(strPackageName.equals(BROWSER_PACKAGES[i])) {
                            browserActivity = info.activityInfo;
                            return browserActivity;
                        }
                    }
                }

                for(ResolveInfo info: browserActivities) {
                    String strPackageName = info.activityInfo.applicationInfo.packageName;
                    String strActivityName = info.activityInfo.name;

                    if(strActivityName.contains("Browser")) {
                        try {
                            new ComponentName(strPackageName, strActivityName);

                            browserActivity = info.activityInfo;
                            return browserActivity;
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        catch(Exception e) {
            return null;
        }

        return browserActivity;
    }

    /**
     * Starts a new-task view intent for the URI. It returns false when no app can handle it or
     * starting fails. startViewIntent below does the same thing.
     */
    public static boolean openViewUri(Context aContext, String strUrl) {
        try {
            Uri uri = Uri.parse(strUrl);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(intent);

            return true;
        } catch(Exception e) {
            return false;
        }
    }

    public static boolean startViewIntent(Context aContext, String strUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(intent);

            return true;
        } catch(Exception e) {
            return false;
        }
    }

    public static boolean openUrl(Context aContext, String strUrl) {
        try {
            String strPackage;
            String strActivity;

            // Prefers a real browser activity and falls back to whatever handles the view intent.
            // The package's launch intent is used as the base only to confirm the package can be
            // launched; its action, category, component and data are then replaced so the chosen
            // activity opens the URL.
            ActivityInfo browserInfo = findBrowserActivity(aContext, strUrl);

            if(browserInfo == null) {
                browserInfo = resolveViewActivity(aContext, strUrl);
            }

            Uri uri = Uri.parse(strUrl);

            if((browserInfo != null) && (browserInfo.packageName != null) && (browserInfo.name != null)) {
                strPackage = browserInfo.packageName;
                strActivity = browserInfo.name;

                PackageManager manager = aContext.getPackageManager();
                Intent intent = manager.getLaunchIntentForPackage(strPackage);

                ComponentName componentName = new ComponentName(strPackage, strActivity);

                if(intent != null) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(componentName);
                    intent.setData(uri);

                    startActivitySafely(aContext, intent);
                    // startActivitySafely swallows launch errors, so this returns true even if
                    // that start failed.
                    return true;
                }
            }
        } catch(Exception e) {

        }

        try {
            // Reached when no explicit activity could be used, or when anything above threw. It
            // hands the URL to the system view resolver in a new task. The method returns true on
            // every path.
            Uri uri = Uri.parse(strUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            aContext.startActivity(intent);
        } catch(Exception e1) {

        }

        return true;
    }

    public static boolean handleSchemeIntent(Activity aActivity, Intent aIntent) {
        // Turns the scheme extras on the incoming intent into a launch of the matching screen;
        // unknown or empty types return false. After a successful launch both extras are removed
        // from the incoming intent, so a second call with the same intent returns false instead of
        // opening the screen again. On the known-radio "play" path the method returns through
        // startForResult before that removal, so those extras stay in place.
        String strSchemeType = aIntent.getStringExtra("extra_scheme_type");
        String strSchemeId = aIntent.getStringExtra("extra_scheme_id");

        if(isEmptyString(strSchemeType)) return false;

        Intent intent;

        switch(strSchemeType) {
            case "notice":
                intent = new Intent(aActivity, NoticeListActivity.class);
                break;
            case "qna":
                intent = new Intent(aActivity, QListActivity.class);
                break;
            case "play":
                intent = new Intent(aActivity, PlayActivity.class);
                // A missing or non-numeric id is treated like an unknown radio.
                // PlayActivity with the radio extras is launched only when the radio exists
                // locally. An unknown radio falls through and opens PlayActivity without them.
                try {
                    if(RadioListDb.getRadio(aActivity, Integer.parseInt(strSchemeId)) != null) {
                        intent.putExtra("RADIO_SEQ", Integer.parseInt(strSchemeId));
                        intent.putExtra("RADIO_TYPE", 1);
                        return BaseActivity.startForResult(aActivity, intent, 1);
                    }
                } catch(NumberFormatException e) {

                }
                break;
            case "board":
            case "uplay":
                intent = new Intent(aActivity, BoardDetailActivity.class);
                // The scheme id arrives encrypted for these types and is decrypted with the
                // primary key; a failed decryption passes "". The extra added below still carries
                // the encrypted id.
                intent.putExtra(BoardDetailActivity.boardIdExtra, decryptPrimary(strSchemeId));
                break;
            default:
                return false;
        }

        intent.putExtra("extra_scheme_type", strSchemeType);
        intent.putExtra("extra_scheme_id", strSchemeId);
        BaseActivity.launchActivity(aActivity, intent);

        aIntent.removeExtra("extra_scheme_type");
        aIntent.removeExtra("extra_scheme_id");

        return true;
    }

    public static void createHomeShortcut(Activity aActivity) {
        // Sends the legacy launcher broadcast that asks for a home-screen shortcut to the splash
        // screen. The "duplicate" extra set to false asks the launcher not to add a second copy.
        Intent launchIntent = new Intent(aActivity, SplashActivity.class);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
        shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", aActivity.getResources().getString(R.string.app_name));
        shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(aActivity, io.vov.vitamio.R.drawable.ic_launcher));
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        aActivity.sendBroadcast(shortcutIntent);
    }

    public static void shareToKakaoTalk(Context aContext) {
        // Builds the share text from a string resource, a line break and the app's store page.
        String strText = aContext.getResources().getString(R.string.kakao_msg);

        String strUrl = "https://play.google.com/store/apps/details?id=";
        String strAppId = "com.cynedor.wowradio";

        strText += "\r\n";
        strText += strUrl;
        strText += strAppId;

        try {
            // The launch intent is used only to test that the messaging app is installed. Throwing
            // moves control to the catch, which shows the not-installed toast. That same toast
            // also covers any other failure, such as the send activity not being found.
            Intent intent = aContext.getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
            if(intent==null) {
                throw new Exception(aContext.getResources().getString(R.string.kakaotalk_not_install));
            }

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            intent.putExtra(Intent.EXTRA_TEXT, strText);
            intent.setPackage("com.kakao.talk");

            aContext.startActivity(intent);
        } catch(Exception e) {
            Toast.makeText(aContext, aContext.getResources().getString(R.string.kakaotalk_not_install), Toast.LENGTH_LONG).show();
        }
    }

    public static void shareText(Context aContext, String strText, String strTitle, String strSubject) {
        // Always shows the system chooser, so the user picks the target app even when a default
        // exists.
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, strTitle);
        intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        intent.putExtra(Intent.EXTRA_TEXT, strText);

        aContext.startActivity(Intent.createChooser(intent, aContext.getResources().getString(R.string.share_chooser)));
    }

    public static void shareAppLink(Context aContext) {
        // Same share text as shareToKakaoTalk, but sent through the system chooser to any app that
        // accepts plain text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        String strText = aContext.getResources().getString(R.string.kakao_msg);

        String strUrl = "https://play.google.com/store/apps/details?id=";
        String strAppId = "com.cynedor.wowradio";
        String strSubject = aContext.getResources().getString(R.string.app_name);
        String strTitle = aContext.getResources().getString(R.string.app_name);

        strText += "\r\n";
        strText += strUrl;
        strText += strAppId;

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        intent.putExtra(Intent.EXTRA_TITLE, strTitle);
        intent.putExtra(Intent.EXTRA_TEXT, strText);

        aContext.startActivity(Intent.createChooser(intent, aContext.getResources().getString(R.string.share_chooser)));
    }

    /**
     * Turns off both widget providers, light and dark, at the package level so they disappear from
     * the widget picker. DONT_KILL_APP keeps the running process alive. enableWidgets below
     * reverses this. Errors are ignored.
     */
    public static void disableWidgets(Context aContext) {
        try {
            PackageManager pm = aContext.getApplicationContext().getPackageManager();

            pm.setComponentEnabledSetting(new ComponentName(aContext.getApplicationContext(), WowWidgetLightProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(aContext.getApplicationContext(), WowWidgetDarkProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {

        }
    }

    public static void enableWidgets(Context aContext) {
        try {
            PackageManager pm = aContext.getApplicationContext().getPackageManager();

            pm.setComponentEnabledSetting(new ComponentName(aContext.getApplicationContext(), WowWidgetLightProvider.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(aContext.getApplicationContext(), WowWidgetDarkProvider.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {

        }
    }

    public static int dpToPx(Context aContext, int nDP) {
        // Converts with the current display density and truncates. For example, 10 dp at density
        // 2.625 is 26.25 px, which becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, nDP, aContext.getResources().getDisplayMetrics());
    }

    public static String getJsonString(JSONObject object, String key) {
        String strResult = "";
        try {
            // Android's JSONObject.getString coerces numbers and booleans to text. A missing key,
            // a null value or a null object falls through to "".
            strResult = object.getString(key);
        } catch (Exception e) {
        }

        return strResult;
    }

    public static void notifyCount(Context aContext, int nId) {
        // Hands the radio id to HitRadioTask.start, which does the actual work.
        HitRadioTask.start(aContext, nId);
    }

    public static <T> boolean isValidIndex(List<T> aList, int nIndex) {
        // An index is valid from 0 up to size − 1. For a list of 3, only 0, 1 and 2 pass.
        return (nIndex >= 0) && (aList.size() > nIndex);
    }

    public static boolean isEmptyString(String strSrc) {
        // Exact inverse of isNonEmpty. Null and "" are empty, while whitespace-only text is not.
        if(strSrc == null) return true;

        if(strSrc.equals("")) return true;
        if(strSrc.length() == 0) return true;

        return false;
    }

    public static boolean isNonEmpty(String strSrc) {
        if(strSrc == null) return false;

        if(strSrc.equals("")) return false;
        if(strSrc.length() == 0) return false;

        return true;
    }

    public static final boolean isOreoOrLater(Context aContext) {
        // API 26 is the first level where this returns true; the context is not used.
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean alwaysAllowed(Context aContext) {
        // Ignores the context and always returns true.
        return true;
    }

    // The player can be controlled only while PlayService is running.
    public static boolean canControlPlayer(Context aContext) {
        return PlayService.getInstance() != null;
    }

    public static boolean isLandscape(Context aContext) {
        return aContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context aContext) {
        return aContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isSmallScreen(Context aContext) {
        // Masks out the size class from screenLayout. Small and normal count as small here, and
        // large and xlarge count as large in isLargeScreen. An undefined size matches neither
        // check.
        int nScreenSize = (aContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        return (nScreenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) || (nScreenSize ==Configuration.SCREENLAYOUT_SIZE_NORMAL);
    }

    public static boolean isLargeScreen(Context aContext) {
        int nScreenSize = (aContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

        return (nScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) || (nScreenSize ==Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }

    public static boolean isTabletLandscape(Context aContext) {
        // Requires both a large or xlarge size class and landscape orientation.
        return isLargeScreen(aContext) && isLandscape(aContext);
    }

    public static boolean isBatteryRestricted(Context aContext) {
        // Active data saver alone makes the result true. Otherwise the app counts as restricted
        // when it is not exempt from battery optimization, or when power-save mode is on. All
        // three states are read before any of them is tested.
        boolean bIgnore = isIgnoringBatteryOptimizations2(aContext);

        boolean bDataSaver = isDataSaverRestricted(aContext);

        boolean bPowerSave = isPowerSaveMode2(aContext);

        if(bDataSaver) return true;

        return !bIgnore || bPowerSave;
    }

    public static boolean isDataSaverRestricted(Context aContext) {
        // Below API 24 there is no data saver, so the result stays false. Only the ENABLED status
        // means restricted; being allowed through it or having it disabled both give false.
        boolean bRestricted = false;

        ConnectivityManager connMgr = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int status = connMgr.getRestrictBackgroundStatus();
            switch(status) {
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED:
                    bRestricted = true;
                    break;
                case ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED:
                    bRestricted = false;
                    break;
            }
        }

        return bRestricted;
    }

    public static boolean isPackageInstalled(Context aContext, String strPackage) {
        PackageManager nPmgr = aContext.getPackageManager();
        PackageInfo packageInfo;

        try {
            // The lookup throws when the package is absent, which maps to false.
            packageInfo = nPmgr.getPackageInfo(strPackage, 0);
        } catch (Exception e) {
            return false;
        }

        return packageInfo != null;
    }

    public static boolean isIgnoringBatteryOptimizations2(Context aContext) {
        PowerManager powerManager = (PowerManager)aContext.getSystemService(Context.POWER_SERVICE);

        // Reports whether the user has exempted this app from battery optimization; the underlying
        // call exists from API 23.
        return powerManager.isIgnoringBatteryOptimizations(aContext.getPackageName());
    }

    public static boolean isPowerSaveMode2(Context aContext) {
        PowerManager powerManager = (PowerManager)aContext.getSystemService(Context.POWER_SERVICE);

        return powerManager.isPowerSaveMode();
    }

    public static boolean openNotificationSettings(Context aContext) {
        try {
            // Opens the system notification settings page for this app and returns false when no
            // settings activity can handle the request.
            final Intent i = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("android.provider.extra.APP_PACKAGE", aContext.getPackageName());

            aContext.startActivity(i);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isFileSizeWithin(File aFile, int nMaxSize) {
        if(aFile == null) return false;

        // Compares whole kilobytes with nMaxSize megabytes. For a limit of 5, the bound is 5,120
        // KB: 5,243,903 bytes divides down to 5,120 KB and passes, while 5,243,904 bytes gives
        // 5,121 KB and fails. A null file returns false.
        long nSize = aFile.length(); //in byte

        return (nSize / 1024 <= (1024 * nMaxSize));
    }

    // strTime 이 strStart 부터 strMinutes 분 사이(양 끝 제외)에 있는지 확인
    public static boolean isTimeInRange(String strTime, String strStart, String strMinutes, SimpleDateFormat format) {
        try {
            // With format HH:mm, start 10:00 and 30 minutes, 10:15 is in range, but 10:00 and
            // 10:30 are not, because both ends are excluded. Only ParseException is caught, so a
            // non-numeric strMinutes throws NumberFormatException to the caller.
            Calendar ncal = Calendar.getInstance();
            Date date = format.parse(strTime);
            Date startDate = format.parse(strStart);

            ncal.setTime(startDate);
            ncal.add(Calendar.MINUTE, Integer.parseInt(strMinutes));

            Date endDate = ncal.getTime();

            format.format(date);
            format.format(startDate);
            format.format(endDate);

            if(date.before(endDate) && date.after(startDate)) return true;
        } catch (ParseException e) {

        }

        return false;
    }

    // "날짜 시:분..." 형식의 두 문자열이 같은 날짜, 같은 시간(시)인지 확인
    public static boolean isSameDateHour(String strTime1, String strTime2) {
        try {
            // Compares the part before the first space exactly, then the hour field before the
            // first colon. For example, "D 09:15" and "D 09:50" match, but "D 09:15" and "D 10:05"
            // do not. A string with no space or no colon triggers an index exception, which gives
            // false.
            String[] aTime1 = strTime1.split(" ");
            String[] aTime2 = strTime2.split(" ");

            if(!aTime1[0].equals(aTime2[0])) return false;

            String[] aHour1 = aTime1[1].split(":");
            String[] aHour2 = aTime2[1].split(":");

            return aHour1[0].equals(aHour2[0]);
        } catch (Exception e) {
            return false;
        }
    }

    public static void startActivitySafely(Context aContext, Intent aIntent) {
        try {
            // Starts the intent and ignores any failure, such as no matching activity. Callers
            // cannot tell whether the launch happened.
            aContext.startActivity(aIntent);
        } catch (Exception e) {

        }
    }

    public static boolean tryStartForegroundService(Context aContext, Intent aIntent) {
        try {
            // ContextCompat uses startForegroundService on API 26 and later, so the started
            // service has to call startForeground promptly. Platform refusals, such as
            // background-start limits, are caught and return false.
            ContextCompat.startForegroundService(aContext, aIntent);

            return true;
        } catch(Exception e) {
            return false;
        }
    }

    public static String randomString(int nLength) {
        // Draws each character from 36 symbols, the digits and the lowercase letters, using
        // java.util.Random, which is not a cryptographic generator. A length of 0 gives "".
        final String AB = "0123456789qwertyuiopasdfghjklzxcvbnm";
        Random rnd = new Random();

        StringBuilder sb = new StringBuilder(nLength);
        for (int i = 0; i < nLength; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));

        return sb.toString();
    }

    public static Bitmap combineBitmaps(Bitmap aSrc, Bitmap aFrame) {
        // Creates a transparent ARGB bitmap the size of aSrc, draws aSrc, then stretches the whole
        // frame over the same area, so the frame always matches the source size. Neither input is
        // recycled.
        Bitmap output = Bitmap.createBitmap(aSrc.getWidth(), aSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, aSrc.getWidth(), aSrc.getHeight());
        final Rect frameRect = new Rect(0, 0, aFrame.getWidth(), aFrame.getHeight());
        final RectF rectF = new RectF(rect);// 최종으로 보여질 view size.

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        canvas.drawBitmap(aSrc, rect, rectF, paint);
        canvas.drawBitmap(aFrame, frameRect, rectF, paint);

        return output;
    }

    /**
     * Overlays the premium frame, then clips the result to rounded corners with a 15 dp radius.
     * The grey rounded rectangle is drawn first; with SRC_IN, the image that follows shows only
     * where that rectangle has alpha, so the grey itself never appears and the corners stay
     * transparent. The order of those two draws matters. Afterwards the decoded frame and the
     * intermediate combined bitmap are recycled, while the caller's original bitmap is left
     * untouched.
     */
    public static Bitmap applyPremiumFrame(Context aContext, Bitmap aSrc) {
        //Create a new image bitmap and attach a brand new canvas to it
        Bitmap output = Bitmap.createBitmap(aSrc.getWidth(),aSrc.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap frame = BitmapFactory.decodeResource(aContext.getResources(), R.drawable.premium_frame);
        aSrc = combineBitmaps(aSrc, frame);

        //Create a new canvas with the bitmap that's still transparent
        Canvas canvas = new Canvas(output);

        //현재 복사할 이미지 bitmap과 같은 rect, 같은 color를 유지하기 위해 설정.
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, aSrc.getWidth(), aSrc.getHeight());
        final RectF rectF = new RectF(rect);

        final float roundPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, aContext.getResources().getDisplayMetrics());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        //캔버스에 둥근 사각형을 이미지 사이즈만큼 그린다.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        //이미 그려진 캔버스에 겹칠 때 새로 그려지는 것은 다음 작업내용이다.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //이전에 그려진 사각형 안에 이미지를 그린다.
        canvas.drawBitmap(aSrc, rect, rect, paint);

        frame.recycle();
        aSrc.recycle();
        return output;
    }

    public static void showNetworkError(Context aContext) {
        // Shows the generic network error text under the notice title, using the message dialog
        // below.
        showMessageDialog(aContext, aContext.getString(R.string.msg_notice), aContext.getResources().getText(R.string.err_network).toString());
    }

    public static void showMessageDialog(Context aContext, String strTitle, String strMessage) {
        MessageDialog dlg = new MessageDialog(aContext, strMessage);
        dlg.setTitle(strTitle);
        dlg.show();
    }

    public static int getScreenHeight(Activity aActivity) {
        // On API 30 and later this is the window height minus the top and bottom system-bar
        // insets, whether or not the bars are visible. For example, a 2400 px window with 80 px
        // top and 120 px bottom insets gives 2200. Older versions return the display metrics
        // height.
        int nHeight = 0;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = aActivity.getWindowManager().getCurrentWindowMetrics();

            WindowInsets windowInsets = metrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            int insetsHeight = insets.top + insets.bottom;

            Rect bounds = metrics.getBounds();
            nHeight = bounds.height() - insetsHeight;
        }
        else {
            DisplayMetrics nMetrics = new DisplayMetrics();
            aActivity.getWindowManager().getDefaultDisplay().getMetrics(nMetrics);

            nHeight = nMetrics.heightPixels;
        }

        return nHeight;
    }

    public static ScheduleDay parseRadioSchedule(String strSource, boolean bTodaySchedule) {
        // Expects "year-month-day time" separated by a single space and passes the three date
        // parts and the time on to ScheduleDay unchanged. A string without a space or without two
        // dashes throws an index exception to the caller.
        String[] aStr = strSource.split(" ");

        String strTime = aStr[1];

        String[] aDateStr = aStr[0].split("-");

        ScheduleDay lItem = new ScheduleDay(aDateStr[0], aDateStr[1], aDateStr[2], strTime, bTodaySchedule);

        return lItem;
    }

    public static Bitmap loadBitmapFromUri(Context aContext, String uri) {
        Bitmap bitmap = null;
        try {
            // Below API 28 the bitmap is decoded through MediaStore; from 28 on, ImageDecoder is
            // used. Any failure is printed and returns null.
            if (Build.VERSION.SDK_INT < 28) {
                bitmap = MediaStore.Images.Media.getBitmap(aContext.getContentResolver(), Uri.parse(uri));
            } else {
                ImageDecoder.Source source = ImageDecoder.createSource(aContext.getContentResolver(), Uri.parse(uri));
                bitmap = ImageDecoder.decodeBitmap(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static String getNotificationPermission(Context aContext) {
        // Returns the permission to request on API 33 and later when it has not been granted yet,
        // and null when nothing needs to be asked for.
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(aContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {
            return Manifest.permission.POST_NOTIFICATIONS;
        }

        return null;
    }

    //문자열에서 지정한 문자의 색 지정하기
    public static SpannableStringBuilder colorizeChars(String aColor, String aStr, char aSearchChar) {
        // Each occurrence of aSearchChar gets its own one-character color span. For "a-b-c" with
        // '-', indexes 1 and 3 are colored. A color string that Color.parseColor cannot parse
        // throws IllegalArgumentException.
        List<Integer> nCharsIndexes = new ArrayList<>();

        for (int nIndex=0; nIndex<aStr.length(); nIndex++) {
            if(aStr.charAt(nIndex) == aSearchChar) nCharsIndexes.add(nIndex);
        }

        SpannableStringBuilder aSpan = new SpannableStringBuilder(aStr);

        for (int i = 0; i <(nCharsIndexes.size());i++) {
            aSpan.setSpan(new ForegroundColorSpan(Color.parseColor(aColor)), (int) nCharsIndexes.get(i), (int) nCharsIndexes.get(i) + 1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return aSpan;
    }

    public static boolean openYoutube(Context aContext, String strVideoId) {
        boolean bResult = true;

        try {
            // Tries the YouTube app's own URI scheme first. If no app handles it, the code falls
            // back to the web watch page, and it returns false only when both starts fail.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+strVideoId));

            aContext.startActivity(intent);
        } catch(Exception e) {
            bResult = false;
        }

        if(bResult) return bResult;

        try {
            String strUrl = String.format(Locale.getDefault(), "https://www.youtube.com/watch?v=%s", strVideoId);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));

            aContext.startActivity(intent);
        } catch(Exception e) {
            return false;
        }

        return true;
    }
}
