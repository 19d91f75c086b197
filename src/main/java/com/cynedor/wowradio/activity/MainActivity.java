/*
 * Runs the app's main screen: four pages of RadioListView lists in a ViewPager with matching tab
 * labels, a title bar that can switch into search mode, a navigation drawer, a mini player box and
 * a bottom banner slot. onCreate binds the views and click listeners, builds the four list pages
 * and registers broadcast receivers that push theme, billing, favorite, selection, refresh and
 * play-state changes into the pages and the mini player; onDestroy unregisters and releases them.
 * On the first resume after creation, a chain of HttpTaskManager requests runs: the main popup,
 * then the radio-list update check and the notice check, where a changed list is downloaded as a
 * zip and written to the local database on an AsyncTask thread. Interstitial and reward ads depend
 * on the plan, the configured ad units and stored last-shown times. The back key leads through a
 * review, interstitial or exit dialog flow before the activity finishes.
 */
package com.cynedor.wowradio.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.AdListener;

import app.prefs.ConfigPrefs;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeBillingStateReceiver;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.FavoriteReceiver;
import com.cynedor.wowradio.system.MyAppKotlin;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.PlayStateReceiver;
import com.cynedor.wowradio.system.RadioRefreshReceiver;
import com.cynedor.wowradio.system.RadioSelectReceiver;
import com.cynedor.wowradio.system.UserLoginReceiver;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.ExitDialog;
import app.dialog.LoadingDialog;
import app.dialog.NoticePopupDialog;
import app.dialog.PremiumBetaDialog;
import app.dialog.PremiumDialog;
import app.dialog.ReviewDialog;
import app.dialog.SleepTimerDialog;
import app.dialog.TvAlertDialog;
import app.dialog.VolumeDialog;
import app.misc.ToastHelper;

import app.localdb.FavoriteStore;
import app.localdb.RadioListDao;
import app.localdb.RadioListDb;
import app.localdb.UserDataDb;

import app.player.FileLogger;
import app.player.HttpHelper;
import app.player.UrlParser;

import app.radio.list.RadioListView;

import app.util.ApiResult;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.MiniPlayerView;
import app.util.PopupParser;

import ad.AdListManager;
import ad.BannerAdController;
import ad.InterstitialAdManager;

import app.popup.MainPopupData;

import store.RadioListStore;
import session.UserSession;

import repository.RadioRepository;

import io.reactivex.disposables.Disposable;

import io.vov.vitamio.Vitamio;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * tabFragments, tabViews and the pager adapter all assume exactly four pages, indexed 0 to 3, and
 * tabIndex holds the selected one.
 */
public class MainActivity extends BaseActivity {

	private static final String LOG_TAG = "MainActivity";
	/**
	 * Request code for the speech-recognition activity; onActivityResult matches it to route the
	 * recognized text into the search box.
	 */
	public static int REQUEST_SPEECH = 0x1ED;

	/**
	 * Index of the visible page; loaded from preferences in onCreate and updated by
	 * onPageSelected. playRadio and playRadioList treat 3, the favorites page, differently when
	 * building the playlist.
	 */
	int tabIndex;
	MainPagerAdapter pagerAdapter;
	ViewPager pager;
	RadioListView[] tabFragments;
	/**
	 * Labels in page order; selectTabTint loops over exactly four entries, so the array size must
	 * match the page count.
	 */
	TextView[] tabViews = new TextView[4];

	/**
	 * True while the search field is shown; closeSearch returns early when it is false, and
	 * onBackPressed checks it before starting the exit flow.
	 */
	boolean searchMode = false;
	/**
	 * Filter text applied to pages 0 to 2; emptied whenever search opens or closes.
	 */
	String searchKeyword = "";
	TextView titleText;
	Button searchButton;
	Button closeSearchButton;
	EditText searchEdit;
	Button openDrawerButton;
	Button schedulerButton;
	Button boardButton;
	Button voiceButton;

	TextView tvBroadcast;
	TextView tvInternet;
	TextView tvTv;
	TextView tvFavorite;

	DrawerLayout drawerLayout;

	LinearLayout bottomContainer;
	private ViewGroup bannerContainer;
	/**
	 * Holds the notification prompt; dismissProgressDialog hides and clears it before a new one is
	 * built.
	 */
	private CommonDialog progressDialog;
	/**
	 * Non-null while the stop prompt is up; showPlayPrompt only builds a dialog when this is null,
	 * so repeated taps do not stack prompts.
	 */
	private CommonDialog playPromptDialog;

	/**
	 * Mini player; its radioSeq and radioType name the station shown there, and a radioSeq of 0 or
	 * less means there is nothing to play.
	 */
	MiniPlayerView playBox = new MiniPlayerView();

	/**
	 * Text and link of the scrolling notice line; written together by showNotice and read by
	 * onNoticeClick.
	 */
	String noticeTitle = "";
	String noticeUrl = "";
	TextView noticeText;

	PremiumBetaDialog listDialog;
	PremiumDialog confirmDialog;
	ExitDialog waitDialog = null;
	ReviewDialog updateDialog = null;
	NoticePopupDialog popupView;
	BannerAdController bannerAd;
	
	/**
	 * Read through isBannerEnabled; onCreate sets its final value and a switch to a premium plan
	 * clears it.
	 */
	boolean bannerEnabled = false;

	/**
	 * Filled once in onCreate with a value from 0 to 5 that differs from AdListManager's
	 * currentIndex when that index is set.
	 */
	public int randomTab = 0;
	public int pageSize = 20;

	/**
	 * True when AppConfig returns a non-empty ad app id; the interstitial, reward and exit-ad
	 * paths all check it before loading.
	 */
	boolean adReady = false;
	/**
	 * Shared by loadInterstitial and checkRecommendAd; failure listeners null it, and onAdLoaded
	 * shows it only while it is still non-null, so a destroy in between (billing change,
	 * onDestroy) suppresses the show.
	 */
	InterstitialAdManager interstitialAd = null;
	/**
	 * Kept between calls to checkAd: a non-null instance is shown again directly instead of
	 * loading a new one.
	 */
	InterstitialAdManager rewardAd = null;
	Disposable disposable;
	HttpTaskManager apiClient;
	/**
	 * Loading indicator: loadAd calls acquire and hideAdLoading calls release, around ad loads and
	 * server requests; onDestroy clears it.
	 */
	LoadingDialog adManager;

	/**
	 * Receivers registered in onCreate, billingReceiver in setupBillingUi; onDestroy unregisters
	 * each and sets it to null.
	 */
	ChangeThemeReceiver themeReceiver;
	ChangeBillingStateReceiver billingReceiver;
	PlayStateListener playStateReceiver;
	FavoriteReceiver favoriteReceiver;
	UserLoginReceiver userLoginReceiver;
	RadioRefreshReceiver refreshReceiver;
	RadioSelectReceiver radioSelectReceiver;

	/**
	 * Stays null if the cast in onCreate throws; exitActivity and onDestroy skip releaseAd in that
	 * case.
	 */
	public MyAppKotlin app = null;

	private void init() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// A stored pay-mode value restores the session only while the session is not loaded yet;
		// the value goes through AppUtils.encryptPrimary before restore.
		UserSession session = UserSession.instance;
		if (session.isNotLoaded() && ConfigPrefs.getPrefPayMode(this).isEmpty() == false) {
			session.restore(this, AppUtils.encryptPrimary(ConfigPrefs.getPrefPayMode(this)));
		}

		// A failed cast is printed and leaves app null instead of ending onCreate.
		try {
			app = (MyAppKotlin) getApplication();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}

		Vitamio.isInitialized(getApplicationContext());
		ToastHelper.instance.setAppContext(this);
		AppUtils.initDirectories(this);
		AppUtils.initPushService();
		// setAppContext runs both before and after the directory and default setup; the second call
		// leaves the context set to this activity whatever the steps in between did.
		ToastHelper.instance.setAppContext(this);

		// setupBottomBar has to run before loadBanner, because loadBanner writes into
		// bannerContainer, which is found inside the layout setupBottomBar inflates.
		setupBottomBar();
		loadBanner();

		// The final value comes from the combined test below: adReady, a non-empty native ad unit
		// and a non-premium plan. Example: an app id is set but the native unit is empty, giving
		// adReady true and bannerEnabled false.
		bannerEnabled = true;
		if (AppConfig.getAdAppId(this).isEmpty() == false) {
			adReady = true;
		}
		else {
			bannerEnabled = false;
		}
		String listAdUnit = AppConfig.getNativeAdUnit(this);
		bannerEnabled = adReady && listAdUnit.isEmpty() == false && AppUtils.isPremiumPlan(this) == false;

		// pick a random index that differs from the one already in use
		while (randomTab <= 0) {
			// The generator is reseeded from the current time on each pass. A current index of -1
			// means none is set, so the first draw is taken.
			Random random = new Random();
			random.setSeed(AppUtils.currentMillis());
			int next = random.nextInt(6);
			int current = AdListManager.getInstance().currentIndex;
			if (current == -1 || current != next) {
				randomTab = next;
				break;
			}
		}

		adManager = new LoadingDialog();
		apiClient = new HttpTaskManager(this);
		// PlayStateListener forwards state changes, title changes and YouTube-close events to
		// updatePlayInfo, updatePlayTitle and checkPlayPrompt.
		playStateReceiver = new PlayStateListener();
		playStateReceiver.register(this);

		tvBroadcast = findViewById(R.id.btnBroadcast);
		tvBroadcast.setOnClickListener(buttonClickListener);
		tvInternet = findViewById(R.id.btnInternet);
		tvInternet.setOnClickListener(buttonClickListener);
		tvTv = findViewById(R.id.btnTv);
		tvTv.setOnClickListener(buttonClickListener);
		tvFavorite = findViewById(R.id.btnFavorite);
		tvFavorite.setOnClickListener(buttonClickListener);
		((Button) findViewById(R.id.btnSettings)).setOnClickListener(buttonClickListener);
		((Button) findViewById(R.id.btnReserve)).setOnClickListener(buttonClickListener);

		// This order has to match the page indices 0 to 3 used by selectTab, onPageSelected and
		// selectTabTint.
		tabViews[0] = tvBroadcast;
		tabViews[1] = tvInternet;
		tabViews[2] = tvTv;
		tabViews[3] = tvFavorite;

		searchButton = findViewById(R.id.btnSearch);
		openDrawerButton = findViewById(R.id.btnOpenDrawer);
		openDrawerButton.setOnClickListener(buttonClickListener);
		closeSearchButton = findViewById(R.id.btnCloseSearch);
		schedulerButton = findViewById(R.id.btnScheduler);
		schedulerButton.setOnClickListener(buttonClickListener);
		voiceButton = findViewById(R.id.btnVoice);
		// Hidden until openSearch shows it; closeSearch hides it again.
		voiceButton.setVisibility(View.GONE);
		voiceButton.setOnClickListener(buttonClickListener);
		boardButton = findViewById(R.id.btnBoard);
		boardButton.setOnClickListener(buttonClickListener);
		searchEdit = findViewById(R.id.etSearch);
		titleText = findViewById(R.id.tvTitle);
		drawerLayout = findViewById(R.id.drawer_layout);

		// Starting header: title, search and drawer buttons visible, search field and close button
		// hidden. openSearch and closeSearch swap these sets.
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(buttonClickListener);
		openDrawerButton.setVisibility(View.VISIBLE);
		closeSearchButton.setVisibility(View.INVISIBLE);
		searchEdit.setVisibility(View.INVISIBLE);
		titleText.setVisibility(View.VISIBLE);

		noticeText = findViewById(R.id.tvNotice);
		noticeText.setVisibility(View.GONE);

		// Last selected page from preferences; onPageSelected writes it back on every page change.
		tabIndex = ConfigPrefs.getMainListType(this);
		// Each page is a RadioListView built with its own index, and the adapter hands out these
		// same instances rather than creating new ones.
		tabFragments = new RadioListView[4];
		tabFragments[0] = new RadioListView(this, 0);
		tabFragments[1] = new RadioListView(this, 1);
		tabFragments[2] = new RadioListView(this, 2);
		tabFragments[3] = new RadioListView(this, 3);

		pager = findViewById(R.id.pager);
		// With four pages, an offscreen limit of 4 keeps every page attached, so the same list
		// views stay in the pager.
		pager.setOffscreenPageLimit(4);
		pagerAdapter = new MainPagerAdapter(this);
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(pageChangeListener);
		// selectTabTint is also called directly, so the highlight matches tabIndex even if the
		// pager reports no page change for this first selection.
		selectTab(tabIndex, true);
		selectTabTint(tabIndex);

		playBox.attach(this, this);
		playBox.playButton.setOnClickListener(buttonClickListener);
		playBox.volumeButton.setOnClickListener(buttonClickListener);
		playBox.titleBox.setOnClickListener(buttonClickListener);
		// Marquee scrolling needs single-line mode, MARQUEE ellipsizing and the selected state
		// together.
		playBox.titleView.setSingleLine(true);
		playBox.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		playBox.titleView.setSelected(true);

		// When the last-song setting is on and PlayService reports state 1, the station saved in
		// preferences (seq and data type) is started again.
		int lastSeq = ConfigPrefs.getPlayRadioSeq(this);
		int lastType = ConfigPrefs.getPlayRadioDataType(this);
		if (ConfigPrefs.getUseLastSongPlay(this) && PlayService.currentPlayState() == 1) {
			PlayService.startPlay(this, 1, lastSeq, lastType);
		}

		NavigationView navigationView = findViewById(R.id.nav_view);
		// Each drawer row shares drawerClickListener, which closes the drawer before acting on the
		// row id.
		findViewById(R.id.nav_settings).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_timer).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_alarm).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_katalk).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_share).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_rating).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_contact).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_scheduler).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_board).setOnClickListener(drawerClickListener);
		findViewById(R.id.nav_help).setOnClickListener(drawerClickListener);

		// setupBillingUi writes titleText, so it has to follow the findViewById calls above; it
		// also registers billingReceiver.
		setupBillingUi();
		applyTheme();

		themeReceiver = new ChangeThemeReceiver();
		themeReceiver.register(this);
		themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
			@Override
			public void onThemeChanged(int theme, int style) {
				applyTheme();
			}
		});

		// A selection is sent to every page as seq and data type; a null radio is ignored.
		radioSelectReceiver = new RadioSelectReceiver();
		radioSelectReceiver.register(this);
		radioSelectReceiver.setListener(new RadioSelectReceiver.SelectListener() {
			@Override
			public void onRadioSelected(TbRadioData radio) {
				if (radio != null) {
					for (int i = 0; i < tabFragments.length; ++i) {
						tabFragments[i].updateSelection(radio.seq, radio.dataType);
					}
				}
			}
		});

		userLoginReceiver = new UserLoginReceiver();
		userLoginReceiver.register(this);
		userLoginReceiver.setListener(new UserLoginReceiver.LoginListener() {
			@Override
			public void onLogin() {
			}
		});

		favoriteReceiver = new FavoriteReceiver();
		favoriteReceiver.register(this);
		favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
			@Override
			public void onFavoriteChanged(TbRadioData radio) {
				syncFavorite(radio);
			}
		});

		// A refresh only resets the favorites page, index 3, by giving it an empty keyword; the
		// length test guards that index.
		refreshReceiver = new RadioRefreshReceiver();
		refreshReceiver.register(this);
		refreshReceiver.setListener(new RadioRefreshReceiver.RefreshListener() {
			@Override
			public void onRefresh(TbRadioData radio) {
				if (tabFragments.length > 3) {
					tabFragments[3].setKeyword("");
				}
			}
		});

		init();
		// Marks the next onResume as the first after creation; onResume then fetches the main
		// popup and clears the flag.
		ConfigPrefs.setSpOpened(this, true);

		// When the saved state had search mode on, the saved keyword is written to the field and
		// toggleSearch reopens search; since searchMode starts false here, that goes through
		// openSearch.
		if (savedInstanceState != null && savedInstanceState.getBoolean("EXTRA_SEARCH_MODE", false)) {
			String keyword = savedInstanceState.getString("EXTRA_SEARCH_KEYWORD");
			searchEdit.setText(keyword);
			toggleSearch();
		}

		checkStartupDialogs();
	}

	/**
	 * Rebuilds the bottom area: removes any old views, inflates the tablet-landscape or normal
	 * layout and points bannerContainer at the new layout's banner slot.
	 */
	void setupBottomBar() {
		bottomContainer = findViewById(R.id.llBottomContainer);
		bottomContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);

		View bottomView = null;
		if (AppUtils.isTabletLandscape(this)) {
			bottomView = (LinearLayout) inflater.inflate(R.layout.act_main_bottom_tablet, null);
		}
		else {
			bottomView = (LinearLayout) inflater.inflate(R.layout.act_main_bottom_normal, null);
		}

		bannerContainer = bottomView.findViewById(R.id.llBanner);
		bottomContainer.addView(bottomView);
	}

	/**
	 * On the favorites page the shared playlist becomes the given list minus rows whose link type
	 * isSpecialCode flags; other pages leave the playlist unchanged. PlayActivity then opens with
	 * the seq, type and source page. Example: three favorites, one with a special link type, give
	 * a two-entry playlist.
	 */
	private void playRadioList(ArrayList<TbRadioData> radios, int seq, int type, int from) {
		if (tabIndex == 3) {
			ArrayList<TbRadioData> list = new ArrayList<TbRadioData>();

			for (int i = 0; i < radios.size(); ++i) {
				TbRadioData radio = radios.get(i);

				if (!AppUtils.isSpecialCode(radio.linkType)) {
					list.add(radio);
				}
			}
			RadioListStore.instance.setPlaylist(list);
		}

		PlayActivity.launchForResult(this, seq, type, from);
	}

	/**
	 * The field is cleared before the watcher is attached, so the clearing does not trigger a
	 * filter refresh; closeSearch removes the watcher again, so it is not added twice across open
	 * and close cycles.
	 */
	void openSearch() {
		searchMode = true;
		searchKeyword = "";

		closeSearchButton.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
		voiceButton.setVisibility(View.VISIBLE);
		schedulerButton.setVisibility(View.GONE);
		boardButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.GONE);
		openDrawerButton.setVisibility(View.GONE);
		titleText.setVisibility(View.INVISIBLE);

		searchEdit.setText("");
		searchEdit.addTextChangedListener(searchTextWatcher);
		closeSearchButton.setOnClickListener(buttonClickListener);
		searchEdit.setOnEditorActionListener(editorActionListener);
		searchEdit.requestFocus();
		showKeyboard();
	}

	/**
	 * -1 is the unset value of AdListManager's current index, the same value the random pick in
	 * onCreate tests.
	 */
	public boolean hasSavedTab() {
		return AdListManager.getInstance().currentIndex != -1;
	}

	private void openBoard() {
		BaseActivity.openActivity(this, BoardActivity.class);
	}

	/**
	 * The early return makes a second call do nothing. The watcher is removed before the text is
	 * cleared so clearing does not reach onSearchTextChanged; refreshSearchTabs then applies the
	 * now empty keyword to pages 0 to 2.
	 */
	void closeSearch() {
		if (searchMode == false) {
			return;
		}

		searchMode = false;
		searchKeyword = "";
		searchEdit.removeTextChangedListener(searchTextWatcher);
		searchEdit.setText("");
		closeSearchButton.setVisibility(View.GONE);
		searchEdit.setVisibility(View.INVISIBLE);
		voiceButton.setVisibility(View.GONE);
		schedulerButton.setVisibility(View.VISIBLE);		
		boardButton.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.VISIBLE);
		openDrawerButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		searchEdit.setOnEditorActionListener(null);
		searchEdit.setOnKeyListener(null);
		hideKeyboard();
		refreshSearchTabs();
	}

	/**
	 * At most one startup screen appears: the optimization screen is tried only when the
	 * notification prompt was not shown.
	 */
	private void checkStartupDialogs() {
		if (showNotificationPrompt()) {
			return;
		}
		showOptimizeScreen();
	}

	/**
	 * Returns true only when the prompt is shown. A null result from getNotificationPermission
	 * skips it, as does a stored popup time that is non-zero and still in the future. When shown,
	 * the stored time moves one month ahead, so the prompt comes back at most about once a month.
	 */
	private boolean showNotificationPrompt() {
		if (AppUtils.getNotificationPermission(this) == null) {
			return false;
		}

		Calendar cur = Calendar.getInstance();
		long curTime = cur.getTimeInMillis();
		long noticeTime = ConfigPrefs.getNotificationPopupTime(this);

		long lastPopupTime = ConfigPrefs.getNotificationPopupTime(this);
		if (lastPopupTime != 0 && noticeTime - curTime > 0) {
			return false;
		}

		// updated is the same Calendar object as cur, so adding the month changes cur too; cur is
		// not read again afterwards.
		Calendar updated = cur;
		updated.add(Calendar.MONTH, 1);
		ConfigPrefs.setNotificationPopupTime(this, updated.getTimeInMillis());
		dismissProgressDialog();
		progressDialog = new CommonDialog(this, 14);
		progressDialog.setListener(new BaseDialog.ResultListener() {
			@Override
			public void onResult(int event, int id) {
				dismissProgressDialog();

				// Event 1: the first press asks for POST_NOTIFICATIONS through the system dialog
				// and counts the request; once the count is 1 or more, the app's notification
				// settings open instead.
				if (event == 1) {
					final int count = ConfigPrefs.getNotificationRequestCount(MainActivity.this);
					if (count >= 1) {
						AppUtils.openNotificationSettings(MainActivity.this);
					}
					else {
						ActivityCompat.requestPermissions(
								MainActivity.this,
								new String[]{Manifest.permission.POST_NOTIFICATIONS},
								0
						);
						ConfigPrefs.setNotificationRequestCount(MainActivity.this, count + 1);
					}
				}
			}
		});
		progressDialog.showDialog();

		return true;
	}

	/**
	 * Shown only when AppUtils reports a battery restriction, and skipped under the same
	 * future-time rule as the notification prompt; unlike that prompt it stores no new time here.
	 */
	private boolean showOptimizeScreen() {
		if (AppUtils.isBatteryRestricted(this) == false) {
			return false;
		}

		Calendar cur = Calendar.getInstance();
		long curTime = cur.getTimeInMillis();
		long noticeTime = ConfigPrefs.getOptimizationPopupTime(this);
		long lastPopupTime = ConfigPrefs.getOptimizationPopupTime(this);
		if (lastPopupTime != 0 && noticeTime - curTime > 0) {
			return false;
		}

		Intent intent = new Intent(this, OptimizaActivity.class);
		intent.putExtra(OptimizaActivity.EXTRA_FROM_MAIN, true);
		BaseActivity.launchActivity(this, intent);

		return true;
	}

	/**
	 * Nulling the field after hiding makes a second call do nothing, which lets the prompt's
	 * listener call it without checks.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.hideDialog();
			progressDialog = null;
		}
	}

	/**
	 * releaseAd runs before finish; if anything throws, the message is logged and finish is still
	 * attempted.
	 */
	void exitActivity() {
		try {
			if (app != null) {
				app.releaseAd(this);
			}
			finish();
		}
		catch (Exception exception) {
			Log.e(LOG_TAG, "exitActivity: " + exception.getMessage());
			finish();
		}
	}

	/**
	 * Copies favorite seqs from RadioListDao into UserDataDb, skipping any seq with no row in
	 * RadioListDb; checkDb calls it only for stored database versions below 17.
	 */
	void cleanupRadios() {
		ArrayList<Integer> faves = new ArrayList<Integer>();
		RadioListDao.loadFavoriteSeqs(this, faves);

		for (int i = 0; i < faves.size(); ++i) {
			int seq = faves.get(i);
			TbRadioData radio = RadioListDb.getRadio(this, seq);
			if (radio != null) {
				UserDataDb.setFavorite(this, radio.seq, true);
			}
		}
	}

	/**
	 * Needs a station in the mini player; with radioSeq 0 or less a toast is shown instead of the
	 * dialog.
	 */
	void showTimer() {
		if (this.playBox.radioSeq <= 0) {
			Toast.makeText(this, getResources().getString(R.string.msg_not_exist_broadcast), Toast.LENGTH_SHORT).show();
			return;
		}

		SleepTimerDialog myDialog = new SleepTimerDialog(this);
		myDialog.show();
	}

	/**
	 * Without RECORD_AUDIO the permission is requested with code 1, and onRequestPermissionsResult
	 * starts voice search when code 1 comes back granted; with the permission already held, voice
	 * search starts at once.
	 */
	void requestVoicePermission() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(
					this,
					new String[]{Manifest.permission.RECORD_AUDIO},
					1);
		}
		else {
			startVoiceSearch();
		}
	}

	/**
	 * An empty banner unit or a premium plan empties and hides the container. Otherwise a new
	 * BannerAdController is made on each call; the container is shown on onAdLoaded and emptied
	 * and hidden on a load failure.
	 */
	void loadBanner() {
		final String adunit = AppConfig.getBannerAdUnit(this);

		if (adunit.isEmpty() || AppUtils.isPremiumPlan(this)) {
			bannerContainer.removeAllViews();
			hideBanner();
			return;
		}

		bannerAd = new BannerAdController();
		bannerAd.loadBanner(this, bannerContainer, adunit, new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				bannerContainer.removeAllViews();
				hideBanner();
				super.onAdFailedToLoad(error);
			}

			@Override
			public void onAdLoaded() {
				showBanner();
				super.onAdLoaded();
			}
		});
	}

	/**
	 * Part of the back-key flow. An exit ad interval of 0 or a premium plan only dismisses the
	 * wait dialog. A loaded ad is shown and stamps both the start-ad and popup-ad times; a load
	 * failure or a dismissed ad leads on to the exit dialog, while a show failure does not.
	 */
	void loadInterstitial() {
		if (ConfigPrefs.getExitPopupAdInterval(this) == 0 || AppUtils.isPremiumPlan(this)) {
			dismissWaitDialog();
			return;
		}

		final String adunit = AppConfig.getInterstitialAdUnit(this);
		if (adReady && (adunit.isEmpty() == false)) {
			interstitialAd = new InterstitialAdManager(this);
			interstitialAd.loadAd(adunit, new InterstitialAdManager.InterstitialAdListener() {
				@Override
				public void onAdFailedToLoad(String reason) {
					hideAdLoading();
					interstitialAd = null;
					showWaitDialog();
				}

				@Override
				public void onAdFailedToShow(String reason) {
					hideAdLoading();
					interstitialAd = null;
				}

				@Override
				public void onAdDismissed() {
					interstitialAd = null;
					showWaitDialog();
				}

				@Override
				public void onAdLoaded(String adunit) {//광고 로드 완료
					hideAdLoading();
					if (interstitialAd != null) {
						interstitialAd.show();
						ConfigPrefs.setLastStartAdPopupTime(MainActivity.this, AppUtils.currentMillis());
						ConfigPrefs.setLastPopupAdTime(MainActivity.this, AppUtils.currentMillis());
					}
				}

				@Override
				public void onAdShown() {
				}
			});

			loadAd();
		}
	}

	public void loadAd() {
		adManager.acquire(this);
	}

	public void hideAdLoading() {
		adManager.release();
	}

	/**
	 * Each early return skips the ad: premium plan, opening stats off, main pop type off, under
	 * ten minutes since the last start ad, under 30 seconds since the last reward-ad time, or a
	 * scheme extra on the launch intent.
	 */
	void checkRecommendAd() {
		if (AppUtils.isPremiumPlan(this)) {
			return;
		}
		if (ConfigPrefs.getUseOpeningStats(this) == false) {
			return;
		}

		if (ConfigPrefs.getMainPopType(this) == false) {
			return;
		}

		// 10 * 60 * 1000 = 600000 ms. Example: a start ad shown five minutes ago (300000 ms) fails
		// this check and nothing loads.
		long interval = 10 * 60 * 1000;
		if (AppUtils.isTimeElapsed(this, ConfigPrefs.getLastStartAdPopupTime(this), interval) == false) {
			return;
		}

		if (AppUtils.isTimeElapsed(this, ConfigPrefs.getLastArTime(this), 30000L) == false) {
			return;
		}
		{
			Intent intent = getIntent();
			String scheme = intent.getStringExtra("extra_scheme_type");
			if (AppUtils.isNonEmpty(scheme)) {
				return;
			}
		}

		String adunit = AppConfig.getExitAdUnit(this);
		if (adReady && (adunit.isEmpty() == false)) {
			final UserSession session = UserSession.instance;
			// Plan codes "1" and "4" from UserSession also skip the ad.
			if (session.getPlanCode().equals("1") || session.getPlanCode().equals("4")) {
				return;
			}
			interstitialAd = new InterstitialAdManager(this);
			interstitialAd.loadAd(adunit, new InterstitialAdManager.InterstitialAdListener() {
				@Override
				public void onAdFailedToLoad(String reason) {
					hideAdLoading();
					interstitialAd = null;
				}

				@Override
				public void onAdFailedToShow(String reason) {
					hideAdLoading();
					interstitialAd = null;
				}

				@Override
				public void onAdDismissed() {
				}

				@Override
				public void onAdLoaded(String adunit) {//광고 로드 완료
					hideAdLoading();
					if (interstitialAd != null) {
						interstitialAd.show();
						ConfigPrefs.setLastStartAdPopupTime(MainActivity.this, AppUtils.currentMillis());
						ConfigPrefs.setLastPopupAdTime(MainActivity.this, AppUtils.currentMillis());
					}
				}

				@Override
				public void onAdShown() {
				}
			});

			loadAd();
		}
	}

	/**
	 * bStart picks the interval preference: true (after a YouTube close, via checkPlayPrompt) uses
	 * the Y variant, false (after an activity result with request code 1) the plain one. An
	 * interval of 0 turns the ad off. Taking the ad path stamps the reward-ad time, which blocks
	 * this method and checkRecommendAd for the next 30 seconds.
	 */
	void checkAd(boolean bStart) {
		if (AppUtils.isPremiumPlan(this)) {
			return;
		}

		if (AppUtils.isTimeElapsed(this, ConfigPrefs.getLastArTime(this), 30000L) == false) {
			return;
		}

		int interval = 0;
		if (bStart) {
			interval = ConfigPrefs.getSvcYIntPopupAdInterval(this);
		}
		else {
			interval = ConfigPrefs.getSvcIntPopupAdInterval(this);
		}

		if (interval == 0) {
			return;
		}

		if (AppUtils.isTimeElapsed(this, ConfigPrefs.getLastPopupAdTime(this), interval) == false) {
			return;
		}

		final String adunit = AppConfig.getRewardAdUnit(this);
		if (adReady && adunit.isEmpty() == false) {
			// With no kept instance a new ad loads and is shown from onAdLoaded, which stamps only
			// the popup-ad time; a kept instance is shown again directly.
			if (rewardAd == null) {
				rewardAd = new InterstitialAdManager(this);
				rewardAd.loadAd(adunit, new InterstitialAdManager.InterstitialAdListener() {
					@Override
					public void onAdFailedToLoad(String reason) {
						hideAdLoading();
						rewardAd = null;
					}

					@Override
					public void onAdFailedToShow(String reason) {
						hideAdLoading();
						rewardAd = null;
					}

					@Override
					public void onAdDismissed() {
					}

					@Override
					public void onAdLoaded(String adunit) {//광고 로드 완료
						hideAdLoading();
						if (rewardAd != null) {
							rewardAd.show();
							ConfigPrefs.setLastPopupAdTime(MainActivity.this, AppUtils.currentMillis());
						}
					}

					@Override
					public void onAdShown() {
					}
				});

				loadAd();
			}
			else {
				rewardAd.show();
			}

			// Stamped whether or not an ad ends up showing, so a failed load also starts the
			// 30-second block.
			ConfigPrefs.setLastArTime(this, AppUtils.currentMillis());
			loadAd();
		}
	}

	void showBanner() {
		bannerContainer.setVisibility(View.VISIBLE);
	}

	void hideBanner() {
		bannerContainer.setVisibility(View.GONE);
	}

	/**
	 * On API 24 and above the language extra is the first locale's language plus a hyphen, e.g.
	 * "en-" for English, and an empty locale list sends no language extra; below 24 it is fixed at
	 * "ko-KR".
	 */
	void startVoiceSearch() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		String countryCode = "ko-KR";
		if (Build.VERSION.SDK_INT >= 24) {
			LocaleList locales = getResources().getConfiguration().getLocales();
			if (locales.size() > 0) {
				String country = locales.get(0).getLanguage();
				countryCode = country + "-";
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, countryCode);
			}
		}
		else {
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, countryCode);
		}

		startActivityForResult(intent, REQUEST_SPEECH);
	}

	/**
	 * Only tab is used; the pager animates to the page, and its listener then updates tabIndex,
	 * the preference and the tint.
	 */
	void selectTab(int tab, boolean bForce) {
		pager.setCurrentItem(tab, true);
	}

	/**
	 * The selected label gets the selection drawable and the other three a transparent background;
	 * tab is expected in 0 to 3.
	 */
	void selectTabTint(int tab) {
		for (int i = 0; i < 4; ++i) {
			TextView label = tabViews[i];
			if (i == tab) {
				label.setBackgroundResource(R.drawable.btn_menu_sel_bg);
			}
			else {
				label.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		}
	}

	/**
	 * Stored 45 returns at once. Otherwise favorites are migrated for versions below 17 and 45 is
	 * stored. Example: stored 10 runs cleanupRadios and saves 45; stored 30 only saves 45. If
	 * anything throws, the error is logged and the stored version stays as it was.
	 */
	void checkDb() {
		try {
			// 45 is the current local database version
			int version = ConfigPrefs.getDbChangedVersion(this);
			if (version == 45) {
				return;
			}

			if (version < 17) {
				cleanupRadios();
			}

			ConfigPrefs.setDbChangedVersion(this, 45);
		}
		catch (Exception exception) {
			FileLogger.logErrorConsole(LOG_TAG, "checkDB exception : " + exception.getMessage());
		}
	}

	/**
	 * playType is not read; every YouTube close leads to checkAd with the start interval.
	 */
	private void checkPlayPrompt(int playType) {
		checkAd(true);
	}

	/**
	 * Opens only when the drawer is closed, so a tap while it is open does nothing.
	 */
	void openDrawer() {
		DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
		if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.openDrawer(GravityCompat.START);
		}
	}

	void openSettings() {
		Intent intent = new Intent(this, SettingsActivity.class);
		AppUtils.startActivitySafely(this, intent);
	}

	/**
	 * Opens the mini player's station. Restricted link types and link type 61 go straight to
	 * playPremium (type 53) or playRadio. Otherwise, with play page type 3 and the station among
	 * the favorites, playRadioList sets the playlist and launches; PlayActivity is then launched
	 * with the stored play page type as source.
	 */
	void onTitleBarClick() {
		if (playBox.radioSeq > 0) {
			RadioRepository db = RadioRepository.instance;
			TbRadioData radio = db.findRadio(this, playBox.radioSeq, playBox.radioType);
			if (radio == null) {
				return;
			}

			if (AppUtils.isRestrictedCode(radio.linkType) || radio.linkType == 61) {
				if (radio.linkType == 53) {
					playPremium(radio);
				}
				else {
					playRadio(radio);
				}
				return;
			}

			if (ConfigPrefs.getPlayPageType(this) == 3) {
				// A copy of the favorites list, so the loop reads a snapshot even if the page
				// replaces its list.
				final ArrayList<TbRadioData> favoriteItems = new ArrayList<TbRadioData>(tabFragments[3].radios);
				for (int i = 0; i < favoriteItems.size(); ++i) {
					if (favoriteItems.get(i).seq == playBox.radioSeq) {
						if (favoriteItems.get(i).dataType == playBox.radioType) {
							playRadioList(tabFragments[3].radios, playBox.radioSeq, playBox.radioType, 3);
							break;
						}
					}
				}
			}

			PlayActivity.launchForResult(this, playBox.radioSeq, playBox.radioType, ConfigPrefs.getPlayPageType(this));
		}
	}

	void showKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Uses the search field's window token, so searchEdit must be bound before this runs.
	 */
	void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mgr.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
	}

	/**
	 * Sets the drawer billing row and both titles from the plan. Plan code "3" swaps the row text
	 * and removes its click listener, and the row is hidden when billing is off. The receiver
	 * destroys every ad and refreshes page ads on a premium plan, or reloads the banner otherwise,
	 * and then updates the same three labels.
	 */
	void setupBillingUi() {
		TextView menuBilling = findViewById(R.id.nav_billing);
		TextView appTitle = findViewById(R.id.v_tvAppTitle);
		ViewGroup drive = findViewById(R.id.nav_drive);

		menuBilling.setVisibility(View.VISIBLE);
		menuBilling.setOnClickListener(drawerClickListener);
		menuBilling.setText(getString(AppUtils.isPremiumPlan(this) ? R.string.menu_premium_button_text : R.string.menu_basic_button_text));
		if (UserSession.instance.getPlanCode().equals("3")) {
			menuBilling.setText(getString(R.string.menu_pause_button_text));
			menuBilling.setOnClickListener(null);
		}
		menuBilling.setVisibility(ConfigPrefs.getUseBilling(this) ? View.VISIBLE : View.GONE);
		appTitle.setText(AppUtils.isPremiumPlan(this) ? getString(R.string.premium_app_name) : getString(R.string.app_name));
		titleText.setText(AppUtils.isPremiumPlan(this) ? getString(R.string.premium_app_name) : getString(R.string.app_name));

		billingReceiver = new ChangeBillingStateReceiver();
		billingReceiver.register(this);
		billingReceiver.setListener(new ChangeBillingStateReceiver.BillingStateListener() {
			@Override
			public void onBillingStateChanged(String state) {
				boolean premium = AppUtils.isPremiumPlan(MainActivity.this);
				if (premium) {
					if (bannerAd != null) {
						bannerAd.destroy();
						bannerAd = null;
						bannerContainer.removeAllViews();
					}
					if (interstitialAd != null) {
						interstitialAd.destroy();
						interstitialAd = null;
					}
					if (rewardAd != null) {
						rewardAd.destroy();
						rewardAd = null;
					}
					bannerEnabled = false;
					for (int i = 0; i < tabFragments.length; ++i) {
						tabFragments[i].refreshAds();
					}
				} else {
					loadBanner();
				}

				TextView appTitle = findViewById(R.id.v_tvAppTitle);
				appTitle.setText(premium ? getString(R.string.premium_app_name) : getString(R.string.app_name));
				TextView menuBilling = findViewById(R.id.nav_billing);
				menuBilling.setText(getString(premium ? R.string.menu_premium_button_text : R.string.menu_basic_button_text));
				titleText.setText(premium ? getString(R.string.premium_app_name) : getString(R.string.app_name));
			}
		});

		drive.setVisibility(View.VISIBLE);
		drive.setOnClickListener(drawerClickListener);
	}

	/**
	 * Non-premium users go to the billing screen; premium users open DriveActivity for the station
	 * PlayService is playing, or plain DriveActivity when nothing is.
	 */
	private void openDrive() {
		if (AppUtils.isPremiumPlan(this) == false) {
			BaseActivity.openActivity(this, BillingActivity.class);
			return;
		}

		TbRadioData playing = PlayService.getCurrentRadio();
		if (playing != null) {
			DriveActivity.launch(this, playing.seq, playing.dataType);
			return;
		}

		BaseActivity.openActivity(this, DriveActivity.class);
	}

	/**
	 * Closes the drawer first, then acts on the row id; an id with no case only closes the drawer.
	 */
	View.OnClickListener drawerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			drawerLayout.closeDrawer(GravityCompat.START);

			switch (view.getId()) {
				case R.id.nav_drive:
					openDrive();
					break;
				case R.id.nav_timer:
					showTimer();
					break;
				case R.id.nav_scheduler:
					ScheduleActivity.launch(MainActivity.this, PlayService.getCurrentRadio());
					break;
				case R.id.nav_alarm:
					BaseActivity.openActivity(MainActivity.this, AlarmListActivity.class);
					break;
				case R.id.nav_katalk:
					AppUtils.shareToKakaoTalk(MainActivity.this);
					break;
				case R.id.nav_share:
					AppUtils.shareAppLink(MainActivity.this);
					break;
				case R.id.nav_rating:
					AppUtils.openViewUri(MainActivity.this, ConfigPrefs.getMarketUrl(MainActivity.this));
					break;
				case R.id.nav_help:
					AppUtils.openViewUri(MainActivity.this, "https://app.example/help/");
					break;
				case R.id.nav_contact:
					BaseActivity.openActivity(MainActivity.this, ContactActivity.class);
					break;
				case R.id.nav_billing:
					BaseActivity.openActivity(MainActivity.this, BillingActivity.class);
					break;
				case R.id.nav_settings:
					BaseActivity.openActivity(MainActivity.this, SettingsActivity.class);
					break;
				case R.id.nav_board:
					openBoard();
					break;
			}
		}
	};

	/**
	 * Shared by the header buttons, tab labels, mini player controls and notice line; tab labels
	 * only move the pager, and onPageSelected does the rest.
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnBroadcast:
					selectTab(0, false);
					break;
				case R.id.btnInternet:
					selectTab(1, false);
					break;
				case R.id.btnTv:
					selectTab(2, false);
					break;
				case R.id.btnFavorite:
					selectTab(3, false);
					break;
				case R.id.btnOpenDrawer:
					openDrawer();
					break;
				case R.id.liPlayBoxTitle:
					onTitleBarClick();
					break;
				case R.id.btnScheduler:
					ScheduleActivity.launch(MainActivity.this, PlayService.getCurrentRadio());
					break;
				case R.id.btnSearch:
					toggleSearch();
					break;
				case R.id.btnBoard:
					openBoard();
					break;
				case R.id.btnCloseSearch:
					closeSearchOnly();
					break;
				case R.id.btnVoice:
					requestVoicePermission();
					break;
				case R.id.btnSettings:
					openSettings();
					break;
				case R.id.btnPlayBoxPlay:
					onPlayClicked();
					break;
				case R.id.btnReserve:
					showTimer();
					break;
				case R.id.btnPlayBoxVolume:
					showVolume();
					break;
				case R.id.tvNotice:
					onNoticeClick();
					break;
				case R.id.tvServiceTerms:
					AppUtils.openViewUri(MainActivity.this, "https://app.example/about/policy.html");
					break;
				case R.id.tvPrvInfoTerms:
					AppUtils.openViewUri(MainActivity.this, "https://app.example/about/privacypolicy.html");
					break;
			}
		}
	};

	void closeSearchOnly() {
		closeSearch();
	}

	/**
	 * Tablet landscape passes mode 2 with offset 0; other layouts pass mode 1 with the banner
	 * container's current height.
	 */
	void showVolume() {
		if (AppUtils.isTabletLandscape(this)) {
			VolumeDialog dialog = new VolumeDialog(this, 2, 0);
			dialog.show();
		}
		else {
			VolumeDialog dialog = new VolumeDialog(this, 1, bannerContainer.getHeight());
			dialog.show();
		}
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int index) {
			MainActivity.this.onPageSelected(index);
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};

	/**
	 * Only indices 0 to 3 update the preference and tabIndex; the tint is updated for any index.
	 */
	void onPageSelected(int index) {
		switch (index) {
			case 0:
				ConfigPrefs.setMainListType(this, 0);
				tabIndex = 0;
				break;
			case 1:
				ConfigPrefs.setMainListType(this, 1);
				tabIndex = 1;
				break;
			case 2:
				ConfigPrefs.setMainListType(this, 2);
				tabIndex = 2;
				break;
			case 3:
				ConfigPrefs.setMainListType(this, 3);
				tabIndex = 3;
				break;
		}

		selectTabTint(index);
	}

	/**
	 * Exit dialog: result 4 shuts PlayService down before exiting, result 1 exits without shutting
	 * it down here, and any other result only closes the dialog.
	 */
	void showWaitDialog() {
		BaseDialog.ResultListener listener = new BaseDialog.ResultListener() {
			@Override
			public void onResult(int flag, int id) {
				dismissWaitDialog();

				switch (flag) {
					case 4:
						if (PlayService.getInstance() != null) {
							PlayService.getInstance().shutdown();
						}
						exitActivity();
						break;

					case 1:
						exitActivity();
						break;
				}
			}
		};

		waitDialog = new ExitDialog(this);
		waitDialog.setListener(listener);
		waitDialog.display();
	}

	/**
	 * Dismiss errors are swallowed and the field is cleared either way, so a later call does
	 * nothing.
	 */
	void dismissWaitDialog() {
		if (waitDialog != null) {
			try {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			} catch (Exception ignored) {
			}
			waitDialog = null;
		}
	}

	/**
	 * Acts only on restricted link types; other types do nothing here. If the YouTube app is
	 * missing and the device is below API R (Android 11), an install-or-cancel dialog replaces
	 * playback; on R and above playback goes ahead. Link type 53 goes to playPremium, the rest to
	 * playRadio.
	 */
	private void playRadioData(TbRadioData radio) {
		String noti = "";
		String link = radio != null ? radio.link : "";
		link = link.trim();

		if (AppUtils.isRestrictedCode(radio.linkType)) {
			if (AppUtils.isPackageInstalled(this, "com.google.android.youtube") == false) {
				noti = getResources().getString(R.string.youtube_not_installed);
			} else {
				PackageManager pm = getPackageManager();
				try {
					PackageInfo info = pm.getPackageInfo("com.google.android.youtube", 0);
					String verName = info.versionName;
					verName.compareTo("4.2.16");
				} catch (PackageManager.NameNotFoundException ignored) {
				}
			}

			if (noti.length() > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(noti);
				// The install button opens the YouTube store page through a market URI.
				builder.setPositiveButton(getResources().getText(R.string.dialog_btn_install_youtube), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						AppUtils.startViewIntent(MainActivity.this, "market://details?id=com.google.android.youtube");
					}
				});
				builder.setNegativeButton(getResources().getText(R.string.dialog_btn_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}

			if (radio.linkType == 53) {
				playPremium(radio);
			} else {
				playRadio(radio);
			}
		}
	}

	/**
	 * Returns on an empty link or no network; otherwise stops a running PlayService, records a
	 * count for the seq and opens the link in YouTube.
	 */
	public void playPremium(TbRadioData radio) {
		String link = radio.link;
		if (link.isEmpty()) {
			return;
		}

		if (AppUtils.checkNetworkAvailable(this) == false) {
			return;
		}

		if (PlayService.getInstance() != null) {
			PlayService.requestStop(this);
		}

		AppUtils.notifyCount(this, radio.seq);
		AppUtils.openYoutube(this, link);
	}

	/**
	 * Back-key path. Until the review button has been clicked, the review dialog takes over once
	 * 432000000 ms (5 days) have passed since it last showed. Otherwise an interstitial is tried
	 * when the exit interval is positive and both the start-ad and popup-ad intervals have
	 * elapsed; else the exit dialog shows at once. Example: an exit interval of 0 goes straight to
	 * showWaitDialog.
	 */
	private void showStartupAd() {
		if (ConfigPrefs.getReviewClicked(this) == false) {
			if (AppUtils.isTimeElapsed(this, ConfigPrefs.getLastReviewPopupTime(this), 432000000L)) {
				showUpdateDialog();

				return;
			}
		}

		dismissWaitDialog();

		int startInterval = ConfigPrefs.getStartExitInterval(this);
		int exitInterval = ConfigPrefs.getExitPopupAdInterval(this);

		if (exitInterval > 0 && AppUtils.isTimeElapsed(this, ConfigPrefs.getLastStartAdPopupTime(this), startInterval) && AppUtils.isTimeElapsed(this, ConfigPrefs.getLastPopupAdTime(this), exitInterval)) {
			loadInterstitial();
		}
		else {
			showWaitDialog();
		}
	}

	/**
	 * The review dialog also works as an exit dialog: 1 exits, 11 opens the store and marks review
	 * clicked so showStartupAd stops offering it, 4 stops playback and exits. The show time is
	 * stored at once, starting the five-day wait.
	 */
	private void showUpdateDialog() {
		dismissUpdateDialog();
		BaseDialog.ResultListener listener = new BaseDialog.ResultListener() {
			@Override
			public void onResult(int flag, int id) {
				dismissUpdateDialog();

				switch (flag) {
					case 1:
						exitActivity();
						break;
					case 11:
						AppUtils.openViewUri(MainActivity.this, ConfigPrefs.getMarketUrl(MainActivity.this));
						ConfigPrefs.setReviewClicked(MainActivity.this, true);
						break;
					case 4:
						stopPlayAndExit();
						break;
				}
			}
		};

		updateDialog = new ReviewDialog(this);
		updateDialog.setListener(listener);
		updateDialog.show();
		ConfigPrefs.setLastReviewPopupTime(this, AppUtils.currentMillis());
	}

	void dismissUpdateDialog() {
		if (updateDialog != null) {
			try {
				if (updateDialog.isShowing()) {
					updateDialog.dismiss();
				}
			} catch (Exception ignored) {
			}
			updateDialog = null;
		}
	}

	class PlayStateListener extends PlayStateReceiver {

		@Override
		public void onStateChanged(int seq, int type, int state) {
			updatePlayInfo(seq, type, state);
		}

		@Override
		public void onTitleChanged(int seq, String title, int type) {
			updatePlayTitle(seq, title, type);
		}

		@Override
		public void onYoutubeClosed(int type) {
			checkPlayPrompt(type);
		}
	}

	/**
	 * Each of the four pages updates its playing marker before the mini player refreshes.
	 */
	private void updatePlayInfo(int seq, int type, int state) {
		for (int k = 0; k < 4; ++k) {
			tabFragments[k].updatePlayingState(seq, type, state);
		}

		playBox.refresh(this);
	}

	/**
	 * A title is dropped only when both seq and type differ from the mini player's; setText is
	 * skipped when the text is unchanged.
	 */
	private void updatePlayTitle(int seq, String title, int type) {
		if (playBox.radioSeq != seq && playBox.radioType != type) {
			return;
		}

		playBox.titleView.setVisibility(View.VISIBLE);
		if (playBox.titleView.getText().toString().equals(title) == false) {
			playBox.titleView.setText(title);
		}
	}

	/**
	 * Outside search mode this opens search. Inside it, the field text becomes the keyword, the
	 * filter is reapplied and the keyboard hides, while search mode stays on.
	 */
	void toggleSearch() {
		if (searchMode) {
			searchKeyword = searchEdit.getText().toString();
			refreshSearchTabs();
			hideKeyboard();
		} else {
			openSearch();
		}
	}

	/**
	 * Consumes the action only in search mode; returning false otherwise leaves the default editor
	 * handling in place.
	 */
	TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (searchMode == false) {
				return false;
			}

			toggleSearch();
			return true;
		}
	};

	void onSearchTextChanged(String text) {
		searchKeyword = text;
		refreshSearchTabs();
	}

	/**
	 * Each edit re-filters pages 0 to 2 through onSearchTextChanged; the text is read from
	 * searchEdit, not from the Editable argument.
	 */
	TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String keyword = searchEdit.getText().toString();
			onSearchTextChanged(keyword);
		}
	};

	/**
	 * The favorites page, index 3, is never filtered by the search keyword.
	 */
	void refreshSearchTabs() {
		tabFragments[0].applyFilter(searchKeyword);
		tabFragments[1].applyFilter(searchKeyword);
		tabFragments[2].applyFilter(searchKeyword);
	}

	/**
	 * Acts on the mini player's playType: 3 requests a stop, 2 asks first through showPlayPrompt,
	 * 1 with network starts playback. For 1, a found station with a restricted link type goes to
	 * playRadioData, and any other found station starts PlayService. A station missing from the
	 * repository starts only when PlayService is running with the same seq and type and state 1.
	 */
	void onPlayClicked() {
		if (playBox.radioSeq > 0) {
			int playType = playBox.playType;
			if (playType == 3) {
				PlayService.requestStop(this);
			} else if (playType == 2) {
				showPlayPrompt();
			} else if (playType == 1 && AppUtils.checkNetworkAvailable(this)) {
				TbRadioData radio = RadioRepository.instance.findRadio(this, playBox.radioSeq, playBox.radioType);
				if (radio != null) {
					if (AppUtils.isRestrictedCode(radio.linkType)) {
						playRadioData(radio);
						return;
					}
				} else {
					PlayService service = PlayService.getInstance();
					if (service == null) {
						return;
					}

					if (service.getRadioSeq() != playBox.radioSeq || service.getRadioType() != playBox.radioType) {
						return;
					}

					if (service.getPlayState() != 1) {
						return;
					}
				}

				PlayService.startPlay(this, 1, playBox.radioSeq, playBox.radioType);
			}
		} else {
			Resources res = MainActivity.this.getResources();
			String noti = res.getString(R.string.msg_not_exist_broadcast);
			Toast.makeText(this, noti, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Radio type 1 and link types 91, 92, 11 and 12 are plain links: 92 and 12 open through
	 * startViewIntent, the others through openUrl, and an empty link does nothing. Restricted link
	 * types may first show TvAlertDialog, where id 1 turns the alert off for later taps and flag 1
	 * goes on to playRadioData. Every other row needs a non-empty link before the premium checks
	 * and playRadioList.
	 */
	public void onRadioClicked(final TbRadioData data, final ArrayList<TbRadioData> radios, final int tab) {
		String link = (data != null) ? data.link : "";
		link = link.trim();

		if (data.radioType == 1 || data.linkType == 91 || data.linkType == 92 || data.linkType == 11 || data.linkType == 12) {
			if (link.length() > 0) {
				if (data.linkType == 92 || data.linkType == 12) {
					AppUtils.startViewIntent(this, link);
				} else {
					AppUtils.openUrl(this, link);
				}
			}
			return;
		}

		int ltype = data.linkType;
		if (AppUtils.isRestrictedCode(ltype)) {
			if (ConfigPrefs.getShowYoutubeAlert(this)) {
				TvAlertDialog myDialog = new TvAlertDialog(this);
				myDialog.setListener(new BaseDialog.ResultListener() {
					@Override
					public void onResult(int flag, int id) {
						if (id == 1) {
							ConfigPrefs.setShowYoutubeAlert(MainActivity.this, false);
						}

						if (flag == 1) {
							playRadioData(data);
						}
					}
				});
				myDialog.show();
				return;
			}

			playRadioData(data);
			return;
		}

		if (link.length() == 0) {
			return;
		}

		// Premium beta rows ask through the beta dialog unless it is turned off, in which case
		// they play directly; premium non-beta rows only offer the store page.
		if (data.premium == true) {
			if (data.beta == true && ConfigPrefs.getNoShowPremiumBetaDialog(this) == false) {
				final int seq = data.seq;
				final int type = data.dataType;
				showOptionalDialog(new Runnable() {
					@Override
					public void run() {
						playRadioList(radios, seq, type, tab);
					}
				});
				return;
			}
			if (data.beta == false) {
				showInfoDialog(new Runnable() {
					@Override
					public void run() {
						AppUtils.openViewUri(MainActivity.this, ConfigPrefs.getMarketUrl(MainActivity.this));
					}
				});
				return;
			}
		}

		playRadioList(radios, data.seq, data.dataType, tab);
	}

	/**
	 * The action runs only for result flag 1; the field is cleared on any result.
	 */
	void showOptionalDialog(final Runnable performAction) {
		listDialog = new PremiumBetaDialog(this);
		listDialog.setListener(new BaseDialog.ResultListener() {
			@Override
			public void onResult(int flag, int id) {
				listDialog = null;

				if (flag == 1) {
					performAction.run();
				}
			}
		});
		listDialog.show();
	}

	/**
	 * Same pattern as showOptionalDialog, with PremiumDialog; onRadioClicked passes a store-page
	 * action.
	 */
	void showInfoDialog(final Runnable operation) {
		confirmDialog = new PremiumDialog(this);
		confirmDialog.setListener(new BaseDialog.ResultListener() {
			@Override
			public void onResult(int flag, int id) {
				confirmDialog = null;
				if (flag == 1) {
					operation.run();
				}
			}
		});
		confirmDialog.show();
	}

	/**
	 * Each dismiss helper nulls its field after closing, so a later show or dismiss starts from an
	 * empty field.
	 */
	void dismissPlayPrompt() {
		if (playPromptDialog != null) {
			playPromptDialog.hideDialog();
			playPromptDialog = null;
		}
	}

	void dismissInfoDialog() {
		if (confirmDialog != null) {
			confirmDialog.dismiss();
			confirmDialog = null;
		}
	}

	void dismissListDialog() {
		if (listDialog != null) {
			listDialog.dismiss();
			listDialog = null;
		}
	}

	/**
	 * Flag 1 requests a PlayService stop; any other result only closes the prompt.
	 */
	void showPlayPrompt() {
		if (playPromptDialog == null) {
			playPromptDialog = new CommonDialog(this, 3);
			playPromptDialog.setListener(new BaseDialog.ResultListener() {
				@Override
				public void onResult(int flag, int id) {
					dismissPlayPrompt();

					if (flag != 1) {
						return;
					}
					PlayService.requestStop(MainActivity.this);
				}
			});
			playPromptDialog.showDialog();
		}
	}

	/**
	 * Empty text hides the notice line; otherwise it scrolls as a marquee and becomes clickable.
	 * The url is stored even when the text is empty.
	 */
	void showNotice(String text, String url) {
		noticeTitle = text;
		noticeUrl = url;

		noticeText.setSingleLine(true);
		noticeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		noticeText.setSelected(true);

		if (noticeTitle.length() > 0) {
			noticeText.setText(noticeTitle);
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setOnClickListener(buttonClickListener);
		}
		else {
			noticeText.setVisibility(View.GONE);
		}
	}

	/**
	 * Routes the stored url by its parsed command: market goes to startViewIntent, faq, notice and
	 * popup to handlePopupLink, anything else to openUrl; an empty url does nothing.
	 */
	void onNoticeClick() {
		if (noticeUrl.length() > 0) {
			UrlParser parser = new UrlParser();
			parser.parse(noticeUrl);
			if (parser.command.equalsIgnoreCase("market")) {
				AppUtils.startViewIntent(this, noticeUrl);
			} else if (parser.command.equalsIgnoreCase("faq") || parser.command.equalsIgnoreCase("notice") || parser.command.equalsIgnoreCase("popup")) {
				handlePopupLink(parser);
			} else {
				AppUtils.openUrl(this, noticeUrl);
			}
		}
	}

	/**
	 * Only the action open is handled. popup shows a non-empty msg parameter in a message dialog;
	 * faq and notice use board name FAQ or NOTICE and open the list screen when the id parameter
	 * is 0, or the reading screen for that id. Example: a notice command with id 12 starts
	 * NoticeReadActivity with SEQ 12.
	 */
	void handlePopupLink(UrlParser parser) {
		if (parser.command.equalsIgnoreCase("popup")) {
			if (parser.action.equalsIgnoreCase("open")) {
				String msg = parser.getParam("msg");
				if (msg.isEmpty() == false) {
					AppUtils.showMessageDialog(this, "", msg);
				}
			}
		} else if (parser.command.equalsIgnoreCase("faq") || parser.command.equalsIgnoreCase("notice")) {
			String bdName = "";
			if (parser.command.equalsIgnoreCase("faq")) {
				bdName = "FAQ";
			} else {
				bdName = "NOTICE";
			}

			if (parser.action.equalsIgnoreCase("open")) {
				int seq = parser.getIntParam("id");
				if (seq == 0) {
					Intent intent = new Intent(this, NoticeListActivity.class);
					intent.putExtra("BORDER_TYPE", bdName);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, NoticeReadActivity.class);
					intent.putExtra("BD_NAME", bdName);
					intent.putExtra("SEQ", seq);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Needs network and stops any running PlayService first. On the favorites page the playlist
	 * becomes only the favorites with restricted link types; on page 2 it is that page's whole
	 * list; pages 0 and 1 leave it unchanged. Large screens use the tablet player screen.
	 */
	public void playRadio(TbRadioData radio) {
		if (AppUtils.checkNetworkAvailable(this) == false) {
			return;
		}

		if (PlayService.getInstance() != null) {
			PlayService.requestStop(this);
		}

		if (tabIndex == 3) {
			ArrayList<TbRadioData> list = new ArrayList<TbRadioData>();
			ArrayList<TbRadioData> radios = tabFragments[tabIndex].radios;
			for (int i = 0; i < radios.size(); ++i) {
				TbRadioData item = radios.get(i);
				if (AppUtils.isRestrictedCode(item.linkType)) {
					list.add(item);
				}
			}
			RadioListStore.instance.setPlaylist(list);
		} else if (tabIndex == 2) {
			RadioListStore.instance.setPlaylist(tabFragments[tabIndex].radios);
		}

		int seq = radio.seq;
		if (AppUtils.isLargeScreen(this)) {
			TubeTabletActivity.launch(this, seq, 1, 2);
		}
		else {
			TubeActivity2.launch(this, seq, 1, 2);
		}
	}

	/**
	 * Link rows (radio type 1, link types 11 and 12) open their link instead of toggling.
	 * Otherwise the flag is flipped on the passed object itself, saved through FavoriteStore and
	 * announced through FavoriteReceiver; the receiver registered in onCreate passes changes to
	 * syncFavorite.
	 */
	public void onFavoriteClick(TbRadioData data, int tabIndex) {
		if (data.radioType == 1 || data.linkType == 11 || data.linkType == 12) {
			if (data.link.isEmpty() == false) {
				AppUtils.openViewUri(this, data.link);
			}

			return;
		}

		data.favorite = !data.favorite;
		FavoriteStore.saveFavorite(this, data);
		FavoriteReceiver.sendFavoriteChange(this, data);
	}

	/**
	 * The title bar, tab bar and player box take the primary color; the drawer header takes one of
	 * four drawables for themes 1 to 4, and any other theme value leaves it unchanged.
	 */
	void applyTheme() {
		View titlebar = (ViewGroup) findViewById(R.id.vgTitleBar);
		View tabbar = (ViewGroup) findViewById(R.id.vgTabBar);
		View playBox = (ViewGroup) findViewById(R.id.vgPlayBox);
		View drawer = (ViewGroup) findViewById(R.id.nav_header);

		titlebar.setBackgroundColor(AppUtils.getPrimaryColor(MainActivity.this));
		tabbar.setBackgroundColor(AppUtils.getPrimaryColor(MainActivity.this));
		playBox.setBackgroundColor(AppUtils.getPrimaryColor(MainActivity.this));

		switch (ConfigPrefs.getAppTheme(this)) {
			case 1:
				drawer.setBackgroundResource(R.drawable.side_nav_bar1);
				break;
			case 2:
				drawer.setBackgroundResource(R.drawable.side_nav_bar2);
				break;
			case 3:
				drawer.setBackgroundResource(R.drawable.side_nav_bar3);
				break;
			case 4:
				drawer.setBackgroundResource(R.drawable.side_nav_bar4);
				break;
		}

		AppUtils.applyStatusBarColor(this);
	}

	/**
	 * Passes a favorite change to all four pages.
	 */
	void applyRadioChange(TbRadioData radio) {
		for (int k = 0; k < 4; ++k) {
			tabFragments[k].onFavoriteChanged(radio);
		}
	}

	/**
	 * Sends request 7 with the seq and type 2 for a new favorite or 3 for a removed one. The pages
	 * are updated at once without waiting for the reply, which only hides the loading indicator.
	 */
	void syncFavorite(TbRadioData radio) {
		if (radio == null) {
			return;
		}

		HttpTask.Callback callback = new HttpTask.Callback() {
			@Override
			public void onResult(HttpTask ts, int resCode, String result) {
				hideAdLoading();
			}
		};

		int type = radio.favorite ? 2 : 3;
		HttpTask task = apiClient.newTask(7, callback);
		task.addParam("radio_no", radio.seq);
		task.addParam("type", type);
		task.execute();
		loadAd();
		applyRadioChange(radio);
	}

	public boolean isBannerEnabled() {
		return bannerEnabled;
	}

	/**
	 * Ignored once the activity is finishing or destroyed. Popup types 1 and 2 show only while
	 * their stored flag is unset, type 3 every time. Showing sends statistic state 1, and a
	 * confirm sends state 2 and opens the url for action 1. The list-update, notice and
	 * recommend-ad checks run after the popup closes, or at once when none shows.
	 */
	void handleMainPopup(String result) {
		if (isFinishing() || isDestroyed()) {
			return;
		}

		MainPopupData data = parseMainPopup(result);
		if (data != null) {
			final String key = data.getPopupId();
			final int type = data.getPopupType();
			final int action = data.getAction();
			// Flag name is the popup id followed by its type, e.g. id "P" and type 2 give "P2".
			final String name = key + type;
			final String popupUrl = AppUtils.encryptPrimary(data.getUrl());

			if (type == 1) {
				if (ConfigPrefs.readFlag(this, name) == false) {
					popupView = new NoticePopupDialog(this, data);
				}
			} else if (type == 2) {
				if (ConfigPrefs.readFlagNamed(this, name) == false) {
					popupView = new NoticePopupDialog(this, data);
				}
			} else if (type == 3) {
				popupView = new NoticePopupDialog(this, data);
			}

			if (popupView != null) {
				hideAdLoading();
				popupView.setListener(new BaseDialog.ResultListener() {
					@Override
					public void onResult(int flag, int id) {
						popupView.hideNotice();

						if (flag == 1) {
							if (action == 1) {
								if (AppUtils.isNonEmpty(popupUrl)) {
									AppUtils.openViewUri(MainActivity.this, popupUrl);
								}
							}

							sendStatistics(key, 2);
						}

						requestUpdateCheck();
						checkUpdate();
						checkRecommendAd();
					}
				});
				popupView.showNotice();
				sendStatistics(key, 1);
				return;
			}
		}

		requestUpdateCheck();
		checkUpdate();
		checkRecommendAd();
		hideAdLoading();
	}

	/**
	 * Returns null for empty input, a non-zero res_code, any parse error, or an app version
	 * outside min_ver to max_ver, where a bound of 0, or an app version of 0, skips that check.
	 * Example: min_ver 120 with app version 110 gives null. Otherwise Gson maps the whole response
	 * to MainPopupData.
	 */
	MainPopupData parseMainPopup(String result) {
		if (result == null || result.length() == 0) {
			return null;
		}

		try {
			JSONObject jsonObj = new JSONObject(result);
			int resCode = jsonObj.getInt("res_code");
			jsonObj.getString("res_msg");

			if (resCode == 0) {
				int app_ver = AppUtils.getAppVersionCode(this);
				int maxVer = jsonObj.getInt("max_ver");
				int minVer = jsonObj.getInt("min_ver");

				if (minVer > 0 && app_ver > 0 && app_ver < minVer) {
					return null;
				}

				if (maxVer > 0 && app_ver > 0 && app_ver > maxVer) {
					return null;
				}

				Gson gson = new Gson();
				return gson.fromJson(result, MainPopupData.class);
			}
		} catch (Exception exception) {
			Log.d(LOG_TAG, "parseMainPopupData: " + exception.getLocalizedMessage());
		}

		return null;
	}

	/**
	 * Request 9; its reply goes to handleMainPopup. onResume calls this only on the first resume
	 * after onCreate.
	 */
	void checkMainPopup() {
		HttpTask.Callback adListener = new HttpTask.Callback() {
			@Override
			public void onResult(HttpTask ts, int resCode, String result) {
				handleMainPopup(result);
			}
		};

		HttpTask task = apiClient.newTask(9, adListener);
		task.execute();
		loadAd();
	}

	/**
	 * Sets the search keyword on pages 0 to 2 and always an empty keyword on the favorites page;
	 * list updates use this, while typing goes through applyFilter in refreshSearchTabs.
	 */
	void refreshTabs() {
		tabFragments[0].setKeyword(searchKeyword);
		tabFragments[1].setKeyword(searchKeyword);
		tabFragments[2].setKeyword(searchKeyword);
		tabFragments[3].setKeyword("");
	}

	/**
	 * Only a non-zero result code is logged; nothing else depends on this reply.
	 */
	void handlePopupHit(String data) {
		ApiResult result = ApiResult.parse(data);
		if (result != null && result.resultCode != 0) {
			Log.e(LOG_TAG, "cmdMainPopupHit: " + result.message);
		}
	}

	/**
	 * Reply to request 6. A non-zero res_code shows the server message. update 0 skips the
	 * download: pages refresh, the favorites playlist index resets to -1 and any scheme intent is
	 * handled. Otherwise the zip at list_url is fetched by loadRadioList, with refreshTabs running
	 * now and again when that finishes. A JSON error shows a network error.
	 */
	void handleRadioList(String result) {
		hideAdLoading();
		ArrayList<TbRadioData> list = new ArrayList<TbRadioData>();

		try {
			JSONObject jsonObj = new JSONObject(result);
			int resCode = jsonObj.getInt("res_code");
			String resMsg = jsonObj.getString("res_msg");
			if (resCode != 0) {
				AppUtils.showMessageDialog(this,
						getResources().getString(R.string.msg_notice), resMsg);
				return;
			} else {
				int update = jsonObj.getInt("update");
				if (update == 0) {
					refreshTabs();
					if (tabIndex == 3) {
						RadioListStore.instance.setCurrentIndex(-1);
					}
					AppUtils.handleSchemeIntent(this, getIntent());
					return;
				}

				jsonObj.getString("update_key");
				final String url = jsonObj.getString("list_url");
				loadRadioList(url);
			}
		} catch (Exception exception) {
			hideAdLoading();
			AppUtils.showNetworkError(this);
			return;
		}

		refreshTabs();
	}

	/**
	 * Runs on loadRadioList's background thread. Any missing field read with getInt or getString
	 * aborts the whole list, and a receive-error dialog is posted to the main looper. On success
	 * the database is replaced, checkDb runs and the new update key is stored.
	 */
	void saveRadioList(String result) {
		JSONArray jsonArr;
		int ver;
		int maxver;
		ArrayList<TbRadioData> list = new ArrayList<TbRadioData>();
		String ukey = "";

		try {
			JSONObject jsonObj = new JSONObject(result);
			int app_ver = AppUtils.getAppVersionCode(this);

			ukey = jsonObj.getString("ukey");
			jsonArr = jsonObj.getJSONArray("list");

			for (int i = 0; i < jsonArr.length(); ++i) {
				JSONObject obj = jsonArr.getJSONObject(i);
				TbRadioData item = new TbRadioData();
				item.seq = obj.getInt("seq");
				item.title = obj.getString("title");
				item.subTitle = obj.getString("stitle");
				item.iconUrl = obj.getString("icon");
				item.iconHighUrl = AppUtils.getJsonString(obj, "icon_high");
				item.radioType = obj.getInt("rtype");
				item.linkType = obj.getInt("ltype");
				item.playType = obj.getInt("ptype");
				item.link = obj.getString("link");
				item.premium = (obj.getInt("premium") == 1);
				item.beta = (obj.getInt("beta") == 1);
				item.ranking = obj.getInt("rank");
				item.songTitle = (obj.getInt("songtit") == 1);
				item.hideList = (obj.getInt("hlist") == 1);
				item.channelId = AppUtils.getJsonString(obj, "channel_id");
				ver = obj.getInt("ver");
				maxver = obj.getInt("maxver");

				// An entry is kept only when ver is at most the app version and, for a positive
				// maxver, the app version is at most maxver. Example: app version 50, ver 40,
				// maxver 45 is skipped.
				if (ver > app_ver) {
					continue;
				}
				else if (maxver > 0 && app_ver > maxver) {
					continue;
				}

				// Only radio types 11, 21, 91 and 1 reach the saved list.
				if (item.radioType == 11 || item.radioType == 21 || item.radioType == 91 || item.radioType == 1) {
					AppUtils.encryptPrimary(item.link);
					list.add(item);
				}
			}
		} catch (Exception exception) {
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					AppUtils.showMessageDialog(MainActivity.this, "",
							MainActivity.this.getResources().getString(
									R.string.msg_receive_error));
				}
			});
			return;
		}

		RadioListDb.resetRadios(this, list);
		checkDb();
		ConfigPrefs.setRadioListUpdateKey(this, ukey);
	}

	/**
	 * The old temp file is deleted, the new one downloaded, and only the first zip entry read as
	 * UTF-8 and passed to saveRadioList, all on the AsyncTask thread; a failed download, a missing
	 * entry or a read error skips saving. onPostExecute runs in every case, refreshing pages,
	 * hiding the loading indicator started by loadAd below and handling the launch intent.
	 */
	void loadRadioList(final String url) {
		new AsyncTask<Void, Void, Boolean>() {
			String text = "";

			@Override
			protected Boolean doInBackground(Void... params) {
				String path = AppUtils.getTempFilePath(MainActivity.this, "rlist");
				AppUtils.deleteFilePath(path);
				if (HttpHelper.downloadFile(url, path) == false) {
					return false;
				}

				ZipInputStream zin = null;
				FileInputStream is = null;
				StringBuffer sb = new StringBuffer();

				try {
					is = new FileInputStream(path);
					zin = new ZipInputStream(is);

					char[] tmp = new char[1024];
					int size = 0;
					// An archive with no entry counts as failure.
					if (zin.getNextEntry() == null) {
						return false;
					}

					BufferedReader bf = new BufferedReader(new InputStreamReader(zin, "utf-8"));
					// read returns -1 at end of stream, which ends the loop.
					while ((size = bf.read(tmp)) > 0) {
						sb.append(tmp, 0, size);
					}
					bf.close();
					text = sb.toString();
				} catch (Exception exception) {
					return false;
				}

				saveRadioList(text);

				return true;
			}

			@Override
			protected void onPostExecute(Boolean success) {
				refreshTabs();
				if (tabIndex == 3) {
					RadioListStore.instance.setCurrentIndex(-1);
				}

				hideAdLoading();
				AppUtils.handleSchemeIntent(MainActivity.this, getIntent());
			}
		}.execute();

		loadAd();
	}

	/**
	 * On res_code 0 with non-empty text, the text is saved to the line-notice preferences and
	 * shown with parser.url.
	 */
	void handleUpdate(String result) {
		hideAdLoading();

		PopupParser parser = PopupParser.parse(result);
		if (parser != null && parser.resCode == 0) {
			if (parser.text.length() > 0) {
				ConfigPrefs.setLineNoticeText(this, parser.text);
				ConfigPrefs.setLineNoticeLink(this, parser.text);

				showNotice(parser.text, parser.url);
			}
		}
	}

	/**
	 * Request 5 with the stored list update key; the reply drives the notice line through
	 * handleUpdate.
	 */
	void checkUpdate() {
		HttpTask.Callback adListener = new HttpTask.Callback() {
			@Override
			public void onResult(HttpTask ts, int resCode, String result) {
				handleUpdate(result);
			}
		};

		HttpTask task = apiClient.newTask(5, adListener);
		String ukey = ConfigPrefs.getRadioListUpdateKey(this);
		task.addParam("update_key", ukey);
		task.execute();
		loadAd();
	}

	/**
	 * Request 6 asks whether the radio list changed; its reply goes to handleRadioList.
	 */
	void requestUpdateCheck() {
		HttpTask.Callback adListener = new HttpTask.Callback() {
			@Override
			public void onResult(HttpTask ts, int resCode, String result) {
				handleRadioList(result);
			}
		};

		HttpTask task = apiClient.newTask(6, adListener);

		String ukey = ConfigPrefs.getRadioListUpdateKey(this);
		// While the database version is not 45 the key is sent empty instead of the stored one;
		// saveRadioList's call to checkDb sets the version after a download.
		if (ConfigPrefs.getDbChangedVersion(this) != 45) {
			ukey = "";
		}
		
		task.addParam("update_key", ukey);
		task.execute();
		loadAd();
	}

	/**
	 * Request 10 with the popup id and state 1 on show or 2 on confirm; no loading indicator is
	 * used.
	 */
	void sendStatistics(String key, int state) {
		HttpTask.Callback adListener = new HttpTask.Callback() {
			@Override
			public void onResult(HttpTask ts, int resCode, String result) {
				handlePopupHit(result);
			}
		};

		HttpTask task = apiClient.newTask(10, adListener);
		task.addParam("seq", key);
		task.addParam("type", state);
		task.execute();
	}

	void stopPlayAndExit() {
		if (PlayService.getInstance() != null) {
			PlayService.getInstance().shutdown();
		}

		exitActivity();
	}

	/**
	 * Request code 1 runs checkAd(false) whatever the result code. A speech result with RESULT_OK
	 * replaces the search field text, which re-filters pages 0 to 2 through the watcher because
	 * voice search is only reachable in search mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			checkAd(false);
		}

		if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results == null) {
				return;
			}

			// The first, most likely recognizer result is kept.
			String text = "";
			for (int i = results.size() - 1; i >= 0; --i) {
				text = results.get(i);
			}
			searchEdit.setText(text);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Back closes an open drawer first, then leaves search mode, and only then starts the review,
	 * ad or exit flow; super is not called, so the activity finishes only through exitActivity.
	 */
	@Override
	public void onBackPressed() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
			return;
		}

		if (searchMode == true) {
			closeSearch();
			return;
		}

		showStartupAd();
	}

	/**
	 * Releases ads, cancels pending HTTP tasks, unregisters every receiver and releases the pages;
	 * the exit, review and both premium dialogs are dismissed before super.
	 */
	@Override
	public void onDestroy() {
		GCMRegistrar.onDestroy(this);

		if (app != null) {
			app.releaseAd(this);
		}

		if (adManager != null) {
			adManager.clear();
		}

		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}

		if (rewardAd != null) {
			rewardAd.destroy();
			rewardAd = null;
		}

		if (bannerAd != null) {
			bannerAd.destroy();
			bannerAd = null;
		}

		apiClient.cancelAll();

		if (playStateReceiver != null) {
			playStateReceiver.unregister(this);
			playStateReceiver = null;
		}

		if (themeReceiver != null) {
			themeReceiver.unregister(this);
			themeReceiver = null;
		}

		if (radioSelectReceiver != null) {
			radioSelectReceiver.unregister(this);
			radioSelectReceiver = null;
		}

		if (billingReceiver != null) {
			billingReceiver.unregister(this);
			billingReceiver = null;
		}

		if (userLoginReceiver != null) {
			userLoginReceiver.unregister(this);
			userLoginReceiver = null;
		}

		if (favoriteReceiver != null) {
			favoriteReceiver.unregister(this);
			favoriteReceiver = null;
		}

		if (disposable != null) {
			disposable.dispose();
			disposable = null;
		}

		if (refreshReceiver != null) {
			refreshReceiver.unregister(this);
			refreshReceiver = null;
		}

		for (int i = 0; i < tabFragments.length; ++i) {
			if (tabFragments[i] != null) {
				tabFragments[i].release();
			}
		}

		// Unless always-play is on, the play service is stopped and the reserved stop time reset
		// to 0.
		if (ConfigPrefs.getUseAlwaysPlay(this) == false) {
			stopService(new Intent(this, PlayService.class));
			ConfigPrefs.setReservedStopTime(this, 0L);
		}

		dismissWaitDialog();
		dismissUpdateDialog();
		dismissListDialog();
		dismissInfoDialog();
		super.onDestroy();
	}

	/**
	 * The banner pauses before super and the pages after it; onResume calls super first and then
	 * resumes the banner and pages.
	 */
	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}

		super.onPause();

		for (int i = 0; i < tabFragments.length; ++i) {
			if (tabFragments[i] != null) {
				tabFragments[i].pause();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startVoiceSearch();
		}

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * On the first resume after onCreate, the flag set there starts the main popup chain, which
	 * ends in checkRecommendAd; later resumes call checkRecommendAd directly.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (bannerAd != null) {
			bannerAd.resume();
		}

		for (int i = 0; i < tabFragments.length; ++i) {
			if (tabFragments[i] != null) {
				tabFragments[i].resume();
			}
		}

		if (ConfigPrefs.getSpOpened(this)) {
			checkMainPopup();
			ConfigPrefs.setSpOpened(this, false);
			return;
		}

		checkRecommendAd();
	}

	/**
	 * Saves the field text and mode under the keys onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("EXTRA_SEARCH_KEYWORD", searchEdit.getText().toString());
		outState.putBoolean("EXTRA_SEARCH_MODE", searchMode);
	}

	/**
	 * Each page saves its order if it changed before the activity stops.
	 */
	@Override
	protected void onStop() {
		for (int i = 0; i < tabFragments.length; ++i) {
			if (tabFragments[i] != null) {
				tabFragments[i].saveOrderIfChanged();
			}
		}

		super.onStop();
	}

	/**
	 * Serves the four prebuilt pages: instantiateItem adds the page's view to the pager and
	 * returns it, destroyItem removes it, and isViewFromObject matches because the page object is
	 * the view itself.
	 */
	class MainPagerAdapter extends PagerAdapter {

		Context context;

		public MainPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// position % 4 keeps the index inside tabFragments; with getCount at 4 the positions
			// are already 0 to 3.
			int pos = position % 4;

			RadioListView listView = tabFragments[pos];
			((ViewPager) container).addView(listView);
			return listView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			int pos = position % 3;
			switch (pos) {
				case 0:
					return getResources().getString(
							R.string.main_tab_broadcast);
				case 1:
					return getResources().getString(
							R.string.main_tab_internet);
				case 2:
					return getResources().getString(R.string.main_tab_tv);
				case 3:
					return getResources().getString(
							R.string.main_tab_favorite);
			}
			return "";
		}

	}

}
