/*
 * Stores each ad unit id from the server under a fixed key in the "CONFIG" preference file and
 * reads it back through ConfigPrefs. Every string read defaults to "", and a NativeAdLoader given
 * an empty unit loads nothing, so an ad whose unit never arrived does not appear. The extra
 * getters are aliases that read one key and return the same text under another name.
 */
package app.util;

import android.content.Context;

import app.prefs.ConfigPrefs;

/**
 * The ad settings SplashActivity receives from the server (am_app, am_stp, am_ban ... and the
 * start-ad timing), kept with the other settings in ConfigPrefs' "CONFIG" file. Several getters
 * read the same unit under the name each screen gives it.
 */
public class AppConfig {

	/**
	 * Every key below lives in this one file; a different file name would leave earlier saved
	 * values unread.
	 */
	private static final String PREF_FILE = "CONFIG";

	private static void write(Context context, String key, String value) {
		ConfigPrefs.writeString(context, PREF_FILE, key, value);
	}

	private static String read(Context context, String key) {
		return ConfigPrefs.readString(context, PREF_FILE, key, "");
	}

	/**
	 * Each setter writes its value unchanged under its own key, replacing the value saved before.
	 */
	public static void setAdApp(Context context, String value) { write(context, "AdApp", value); }
	public static void setAdStartPopup(Context context, String value) { write(context, "AdStartPopup", value); }
	public static void setAdStartPopup2(Context context, String value) { write(context, "AdStartPopup2", value); }
	public static void setAdNoPop(Context context, String value) { write(context, "AdNoPop", value); }
	public static void setAdPlayBanner(Context context, String value) { write(context, "AdPlayBanner", value); }
	public static void setAdPlayBanner2(Context context, String value) { write(context, "AdPlayBanner2", value); }
	public static void setAdListBanner(Context context, String value) { write(context, "AdListBanner", value); }
	public static void setAdExitBanner(Context context, String value) { write(context, "AdExitBanner", value); }
	public static void setAdExitPopup(Context context, String value) { write(context, "AdExitPopup", value); }
	public static void setAdBanner(Context context, String value) { write(context, "AdBanner", value); }

	public static void setAdSpType(Context context, int value) {
		ConfigPrefs.writeInt(context, PREF_FILE, "AdSpType", value);
	}

	/** Milliseconds the start ad may take before the splash goes on; 0 waits without limit. */
	public static void setAdRuntime(Context context, int value) {
		ConfigPrefs.writeInt(context, PREF_FILE, "AdRuntime", value);
	}

	/**
	 * 0 when the server never sent a value, which is the no-limit case.
	 */
	public static int getAdRuntime(Context context) {
		return ConfigPrefs.readInt(context, PREF_FILE, "AdRuntime", 0);
	}

	// am_app
	public static String getAdApp(Context context) { return read(context, "AdApp"); }
	/**
	 * Alias of getAdApp; getBannerAdId, getBannerAdUnitId, getAdUnitId and getExitAdUnit below
	 * likewise repeat the getter just above them.
	 */
	public static String getAdAppId(Context context) { return getAdApp(context); }
	// am_stp
	public static String getAdStartPopup(Context context) { return read(context, "AdStartPopup"); }
	// am_ban: the main, board and board-detail banners
	public static String getBannerAdUnit(Context context) { return read(context, "AdBanner"); }
	public static String getBannerAdId(Context context) { return getBannerAdUnit(context); }
	public static String getBannerAdUnitId(Context context) { return getBannerAdUnit(context); }
	// am_plb: the play screen's banner
	public static String getAdId(Context context) { return read(context, "AdPlayBanner"); }
	// am_lsb: the native ads of the radio lists
	public static String getNativeAdUnit(Context context) { return read(context, "AdListBanner"); }
	public static String getAdUnitId(Context context) { return getNativeAdUnit(context); }
	// am_exb: the exit dialog's native ad
	public static String getNativeAdId(Context context) { return read(context, "AdExitBanner"); }
	// am_exp: the exit interstitial
	public static String getInterstitialAdUnit(Context context) { return read(context, "AdExitPopup"); }
	public static String getExitAdUnit(Context context) { return getInterstitialAdUnit(context); }
	// am_nop: the timed popup ad
	public static String getRewardAdUnit(Context context) { return read(context, "AdNoPop"); }
}
