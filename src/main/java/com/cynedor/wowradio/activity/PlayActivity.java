/*
 * Runs the radio playback screen. It resolves a radio from the launching intent, a saved Bundle or
 * the last radio stored in ConfigPrefs, then shows its logo, titles and action buttons and sends
 * play commands to PlayService. Playback feedback comes back asynchronously through
 * PlayResultReceiver and PlayStateListener, which drive the play button image and the streamed
 * subtitle. Favorite, refresh, theme and billing receivers keep the shown radio, its buttons and
 * the ad area in step with other screens. In play-page mode 3, the list in RadioListStore is
 * copied into radioList, and listIndex walks it for previous and next navigation. currentRadio is
 * the state shared by nearly every method; it is set by loadIntent, moveInList and the refresh
 * listener.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.player.NativeAdLoader;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.kakao.sdk.link.model.LinkResult;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeBillingStateReceiver;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.FavoriteReceiver;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.PlayStateReceiver;
import com.cynedor.wowradio.system.RadioRefreshReceiver;
import com.cynedor.wowradio.system.RadioSelectReceiver;
import com.cynedor.wowradio.ui.custom.CornerTextView;

import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.ContextBitmapTransform;
import app.dialog.LoadingDialog;
import app.dialog.SleepTimerDialog;
import app.dialog.VolumeDialog;

import helper.KakaoShareHelper;
import repository.RadioRepository;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;

import app.localdb.BoardListDao;
import app.localdb.FavoriteStore;
import app.localdb.PrivateRadioDao;

import app.model.BoardReadData;
import app.model.NewRadioData;
import app.model.TbBoardRadio;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import org.json.JSONObject;

import broadcast.dialog.FavoriteModifyDialog;
import broadcast.dialog.ShareDialog;

import app.prefs.ConfigPrefs;

import store.RadioListStore;
import session.UserSession;

import app.util.ApiResult;
import app.util.AppConfig;
import app.util.AppUtils;

/**
 * 플레이 화면을 관리한다.
 */
public class PlayActivity extends BaseActivity {
    private static final String TAG = PlayActivity.class.getSimpleName();

    /**
     * One listener shared by every control wired in bindViews and, in list mode, by llPrev and
     * llNext. It dispatches on the view id, and any id not listed falls through to the empty
     * default.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    handleBack();
                    break;

                case R.id.btnVolume:
                    showVolumeDialog();
                    break;

                case R.id.btnStopAlarm:
                    showStopAlarmDialog();
                    break;

                case R.id.llFavorite:
                    toggleFavorite();
                    break;

                case R.id.llSymbolic:
                    createShortcut();
                    break;

                case R.id.llAlarm:
                    openAlarm();
                    break;

                case R.id.llScheduler:
                    openScheduler();
                    break;

                case R.id.llShare:
                    openShare();
                    break;

                case R.id.btnPlay:
                    togglePlay();
                    break;

                case R.id.llPrev:
                    playPrevious();
                    break;

                case R.id.llNext:
                    playNext();
                    break;

                case R.id.llDrive:
                    openDrive();
                    break;

                case R.id.btnUpdate:
                    onUpdateClick();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * The background of this button is swapped by updatePlayButton, which also runs the loading
     * animation on it while the state is 2.
     */
    Button playButton;

    /**
     * The row holding the update button and uploader profile views; refreshInfoView shows it only
     * for data types 2 and 3.
     */
    LinearLayout updateContainer;
    ImageView profileImage;
    TextView nickName;
    CornerTextView updateButton;
    /**
     * 광고(배너) 관련 변수들.
     */
    FrameLayout adContainer;
    LinearLayout adLayout;
    /**
     * Creates the HttpTasks for play reports (7), board refreshes (107) and share keys (116);
     * onDestroy cancels all pending tasks.
     */
    HttpTaskManager apiClient;
    /**
     * Shown around network calls; each response callback hides it before handling the output.
     */
    LoadingDialog loadingHelper;
    /**
     * Edit dialog for a type 3 radio; cancelDetailLoad dismisses it and clears the reference, so a
     * new dialog can replace it.
     */
    FavoriteModifyDialog detailLoader;
    /**
     * 테마에 따라서 화면을 변경하기 위하여 사용된다.
     **/
    ChangeThemeReceiver themeReceiver;
    /**
     * The billing receiver is created in setupDrive and the other receivers in onCreate; onDestroy
     * unregisters each one that is non-null.
     */
    ChangeBillingStateReceiver billingReceiver;
    FavoriteReceiver favoriteReceiver;
    RadioRefreshReceiver refreshReceiver;
    /**
     * Confirmation dialog that togglePlay opens when the service holds a different radio in a
     * state other than 1 or 3.
     */
    CommonDialog progressDialog;
    /**
     * The radio shown and played. Most actions read its seq and dataType, which together identify
     * a radio throughout this class.
     */
    private TbRadioData currentRadio = null;
    /**
     * Neighbours of currentRadio in radioList, null at the list ends; moveInList uses them only to
     * load the small previous and next logos.
     */
    private TbRadioData prevRadio = null;
    private TbRadioData nextRadio = null;
    /**
     * Position of currentRadio in radioList; moveInList clamps it to the range 0 to size-1.
     */
    private int listIndex = 0;
    /**
     * Local copy of RadioListStore's radios, filled only in play mode 3; it stays empty otherwise,
     * which turns moveInList into a no-op.
     */
    private ArrayList<TbRadioData> radioList = new ArrayList<>();
    /**
     * Play-page type that loadIntent reads from ConfigPrefs; it stays -1 until then, and the value
     * 3 enables list navigation.
     */
    private int playMode = -1;
    /**
     * Launch-origin flags set by loadIntent. autoPlay means the intent carried no radio seq and
     * the stored last radio was used. Any of autoPlay, fromShortcut or fromWidget makes back
     * navigation open MainActivity instead of only closing the screen.
     */
    boolean fromNotification = false;
    boolean autoPlay = false;
    boolean fromShortcut = false;
    boolean fromWidget = false;
    /**
     * 로딩상태를 체크(
     * 1 : 대기상태,
     * 2 : 로딩(쓰지 않음),
     * 3 : 라디오 실행상황)
     */
    int playState = 1;
    /**
     * Registered in onCreate for PlayService.ACTION_PLAY_COMPLETED and unregistered in onDestroy.
     */
    PlayResultReceiver playResultReceiver = null;

    /**
     * Time of the last accepted skipTrack request, used for a 2000 ms throttle; the starting value
     * 0 lets the first request through.
     */
    long lastRequestTime = 0;
    /**
     * Loading animation that runs on playButton while the state is 2; every updatePlayButton call
     * cancels it first.
     */
    Animation waitAnimation = null;
    PlayStateListener stateListener = null;
    /**
     * Created only by loadAdBanner when an ad id exists and the user is not on the premium plan;
     * it stays null otherwise, so every lifecycle call checks it first.
     */
    NativeAdLoader adHelper = null;
    /**
     * Lets autoPlayOnce fire once per intent; onNewIntent sets it back to true.
     */
    boolean firstResume = true;
    CommonDialog syncDialog = null;
    ShareDialog shareDialog = null;
    private boolean isTablet = false;
    /**
     * Set by onSaveInstanceState, so onDestroy keeps RadioListStore's list for the recreated
     * screen instead of clearing it.
     */
    private boolean stateSaved = false;
    /**
     * True when loadIntent received a saved Bundle; autoPlayOnce then skips the automatic start
     * once.
     */
    private boolean restoredFromState = false;

    /**
     * Callback of the play report (task 7). It ignores the output, hides the loading dialog and
     * then runs verifyAccess for board radios.
     */
    HttpTask.Callback likeListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int taskId, String output) {
            loadingHelper.hide();
            verifyAccess();
        }
    };

    /**
     * Only task id 107, the board refresh, is handled; any other id is ignored.
     */
    HttpTask.Callback boardListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int taskId, String output) {
            if (taskId == 107)
                onRadioInfoLoaded(output);
        }
    };

    /**
     * Passes the radio seq and data type as extras. screenMode goes into ConfigPrefs rather than
     * the intent, and loadIntent reads it back as playMode.
     */
    public static void launchForResult(Activity activity, int seq, int type, int screenMode) {
        Intent it = new Intent(activity, PlayActivity.class);
        it.putExtra("RADIO_SEQ", seq);
        it.putExtra("RADIO_TYPE", type);
        ConfigPrefs.setPlayPageType(activity, screenMode);
        launchActivity(activity, it);
    }

    /**
     * Starts without RADIO_SEQ, so loadIntent falls back to the last stored radio and sets
     * autoPlay. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
     */
    public static void startNewTask(Context context, int screenMode) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ConfigPrefs.setPlayPageType(context, screenMode);
        context.startActivity(intent);
    }

    /**
     * Handles the board refresh response. Empty output shows a network error, and a non-zero
     * res_code shows res_msg. Otherwise the board data becomes a radio and is compared with the
     * local copy: only when they differ is the board row refreshed and a refresh broadcast sent,
     * which this screen's own refresh listener then applies. Parse failures are only logged.
     */
    private void onRadioInfoLoaded(String output) {
        loadingHelper.hide();
        if (output == null || output.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject o = new JSONObject(output);
            int res_code = o.getInt("res_code");
            String res_msg = o.getString("res_msg");
            if (res_code != 0) {
                AppUtils.showMessageDialog(this, "", res_msg);
                return;
            }

            final Gson gson = new Gson();
            // The same output is read twice, once as plain JSON for the result code and once by
            // Gson into BoardReadData.
            BoardReadData data = gson.fromJson(output, BoardReadData.class);
            RadioRepository repository = RadioRepository.INSTANCE;
            TbBoardRadio boardData = repository.toBoardRadio(data);
            TbRadioData netData = repository.toRadioData(boardData);
            TbRadioData localData = repository.findRadio(this, netData.seq, netData.dataType);
            if (AppUtils.isSameRadioData(localData, netData)) {
                showToast(R.string.refresh_recent_text, Toast.LENGTH_SHORT);
                return;
            } else
                BoardListDao.refreshBoard(this, boardData);

            RadioRefreshReceiver.sendRefresh(this, netData);
            showToast(R.string.refresh_complete_text, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Log.d(TAG, "cmdBoardGetList: " + e.getLocalizedMessage());
        }
    }

    /**
     * Blocks until Glide delivers the bitmap, so it has to run off the main thread; createShortcut
     * calls it on the RxJava io scheduler.
     */
    private Bitmap fetchBitmap(String url) throws InterruptedException, ExecutionException {
        return Glide.with(this)
                .asBitmap()
                .load(url)
                .submit()
                .get();
    }

    /**
     * The second setIcon replaces the default resource icon with the downloaded bitmap. The
     * PendingIntent wraps the launcher's shortcut result intent, and FLAG_IMMUTABLE is required
     * when targeting Android 12 and later.
     */
    private void pushShortcut(ShortcutInfo.Builder baseBuilder,
                              ShortcutManager shortcutManager,
                              Bitmap bitmap) {
        ShortcutInfo info = baseBuilder
                .setIcon(Icon.createWithResource(this, R.drawable.ic_default_icon))
                .setIcon(Icon.createWithBitmap(bitmap))
                .build();
        PendingIntent shortcutCallbackIntent =
                PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(info), PendingIntent.FLAG_IMMUTABLE);
        shortcutManager.requestPinShortcut(info, shortcutCallbackIntent.getIntentSender());
    }

    /**
     * Error consumer for the shortcut icon download. A failure is only logged, so no pin request
     * is made.
     */
    private static void logSaveError(Throwable throwable) {
        Log.d(TAG, "saveFavorite: " + throwable.getLocalizedMessage());
    }

    /**
     * Result callback of KakaoShareHelper.shareLink. On error it only logs; on success it starts
     * the intent carried by the result. It returns null to satisfy the Kotlin Unit return type.
     */
    private Unit onKakaoLinkResult(LinkResult linkResult, Throwable error) {
        if (error != null) {
            Log.e(TAG, "카카오링크 보내기 실패", error);
        } else if (linkResult != null) {
            Log.d(TAG, "카카오링크 보내기 성공 " + linkResult.getIntent());
            startActivity(linkResult.getIntent());
            Log.w(TAG, "Warning Msg: " + linkResult.getWarningMsg());
            Log.w(TAG, "Argument Msg: " + linkResult.getArgumentMsg());
        }
        return null;
    }

    /**
     * isPlayable rejects a board radio that is not in favorites, so the alarm screen only receives
     * usable radios.
     */
    void openAlarm() {
        if (!isPlayable())
            return;

        int seq;
        int type;
        seq = currentRadio.seq;
        type = currentRadio.dataType;
        AlarmActivity3.startForRadio(this, seq, type);
    }

    /**
     * Launches from a shortcut, a widget or the stored last radio go to MainActivity; normal
     * launches just close the screen.
     */
    void handleBack() {
        if (autoPlay || fromShortcut || fromWidget)
            goMain();
        else
            closeActivity();
    }

    /**
     * Besides the playable check, users without the premium plan are sent to BillingActivity
     * instead of the drive screen.
     */
    void openDrive() {
        if (!isPlayable())
            return;

        if (!AppUtils.isPremiumPlan(this)) {
            openActivity(this, BillingActivity.class);
            return;
        }

        int seq = currentRadio.seq;
        int type = currentRadio.dataType;
        DriveActivity.launch(this, seq, type);
    }

    /**
     * A board radio (type 2) can be newly favorited only when AppUtils.hasAccountIds() is true,
     * while removing a favorite needs no login. The flipped flag is saved and then broadcast, so
     * other screens and this screen's favorite listener update. In list mode 3, the local
     * radioList also gains or loses the radio.
     */
    void toggleFavorite() {
        if (currentRadio == null)
            return;

        final int seq = currentRadio.seq;
        final int type = currentRadio.dataType;
        if (type == 2 && !AppUtils.hasAccountIds() && !FavoriteStore.isFavorite(this, seq, type)) {
            openActivity(this, LoginActivity.class);
            return;
        }

        currentRadio.favorite = !currentRadio.favorite;
        FavoriteStore.saveFavorite(this, currentRadio);
        FavoriteReceiver.sendFavoriteChange(this, currentRadio);
        // 목록 재생 모드(3)에서 호출된 경우만 동작.
        if (playMode == 3) {
            if (currentRadio.favorite) {
                // Added at the end of the list, so it becomes the last stop for next navigation.
                radioList.add(currentRadio);
            } else {
                // 즐겨찾기 해제된 라디오는 목록에서 삭제
                for (int i = 0; i < radioList.size(); i++)
                    if (radioList.get(i).seq == currentRadio.seq)
                        radioList.remove(i);
            }
        }
    }

    /**
     * 1. 목록에서 다음 방송을 선택한다.
     * 2. 방송을 재생한다.
     */
    void playNext() {
        // Step +1. Because moveInList clamps the index, pressing next on the last item restarts
        // the same radio.
        skipTrack(1);
    }

    /**
     * 재생 버튼 클릭시 호출.
     */
    void togglePlay() {
        if (currentRadio == null || currentRadio.link.isEmpty()) {
            return;
        }

        // The decision uses PlayService's current seq and state: 1 is idle and 3 is playing, as in
        // the playState note.
        int r_seq = PlayService.getCurrentSeq();
        int r_state = PlayService.currentPlayState();

        // A seq of 0 means the service has no radio, so the current radio starts through
        // skipTrack(0), which also applies the loading check and the 2 s throttle.
        if (r_seq == 0) {
            skipTrack(0);
            return;
        }

        // Same radio: state 3 sends action 2 through play(), state 1 restarts with action 1, and
        // any other state, such as 2, does nothing.
        if (r_seq == currentRadio.seq) {
            // 같은 곡이 실행 중.
            if (r_state == 3) {
                play();
            } else if (r_state == 1) {
                skipTrack(0);
            }
            return;
        }

        // Different radio in state 3 or 1: switch straight to the current radio without asking.
        if (r_state == 3) {
            skipTrack(0);
            return;
        }

        if (r_state == 1) {
            skipTrack(0);
            return;
        }

        // 다른 라디오가 선택된 경우 물어보고 처리.
        progressDialog = new CommonDialog(this, 3);
        progressDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int type, int value) {
                if (progressDialog != null)
                    progressDialog.hideDialog();

                if (type == 1 && AppUtils.checkNetworkAvailable(PlayActivity.this))
                    play();
            }
        });
        progressDialog.showDialog();
    }

    /**
     * 1. 목록에서 이전 방송을 선택한다.
     * 2. 방송을 재생한다.
     */
    void playPrevious() {
        skipTrack(-1);
    }

    /**
     * 1. 예약 스케줄 변경 화면을 연다.
     */
    void openScheduler() {
        if (!isPlayable())
            return;
        ScheduleActivity.launch(this, currentRadio);
    }

    void openShare() {
        // Any earlier share dialog is dismissed first, so only one is open. Result type 1 passes
        // the chosen share kind (value) to shareRadio.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        shareDialog = new ShareDialog(PlayActivity.this);
        shareDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int type, int value) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }

                if (type == 1) {
                    shareRadio(value);
                }
            }
        });
        shareDialog.show();
    }

    void showStopAlarmDialog() {
        // 예약 정지 다이얼로그 표시
        SleepTimerDialog dialog = new SleepTimerDialog(this);
        dialog.show();
    }

    /**
     * Pinned shortcuts need API 26 and launcher support. The shortcut opens SplashActivity with
     * the radio's seq and type plus EXTRA_SHORTCUT_FLAG, which loadIntent reads as fromShortcut.
     * The shortcut id joins seq and type with '|', so seq 12 and type 2 give '12|2'.
     */
    void createShortcut() {
        if (!isPlayable())
            return;
        if (Build.VERSION.SDK_INT < 26) {
            showToast(R.string.not_supported_device, Toast.LENGTH_SHORT);
            return;
        }
        if (!androidx.core.content.pm.ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            showToast(R.string.not_supported_device, Toast.LENGTH_SHORT);
            return;
        }

        final ShortcutManager shortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);

        final Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, null, PlayActivity.this, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK makes the shortcut start a fresh task rooted at
        // SplashActivity.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shortcutIntent.putExtra("RADIO_SEQ", currentRadio.seq);
        shortcutIntent.putExtra("RADIO_TYPE", currentRadio.dataType);
        shortcutIntent.putExtra("EXTRA_SHORTCUT_FLAG", true);

        final ShortcutInfo.Builder baseBuilder = new ShortcutInfo.Builder(getApplicationContext(),
                currentRadio.seq + "|" + currentRadio.dataType)
                .setShortLabel(currentRadio.title)
                .setLongLabel(currentRadio.title)
                .setDisabledMessage(getString(R.string.execute_short_cut_disable))
                .setIntent(shortcutIntent);
        // Without an icon URL the default resource icon is used, and the pin is requested right
        // away on the calling thread.
        if (currentRadio.iconUrl == null || currentRadio.iconUrl.isEmpty()) {
            final ShortcutInfo shortcutInfo = baseBuilder
                    .setIcon(Icon.createWithResource(this, R.drawable.ic_default_icon))
                    .build();
            final PendingIntent shortcutCallbackIntent =
                    PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(shortcutInfo), PendingIntent.FLAG_IMMUTABLE);
            shortcutManager.requestPinShortcut(shortcutInfo, shortcutCallbackIntent.getIntentSender());
        } else {
            // 로고 이미지를 백그라운드에서 받아 아이콘으로 사용한다.
            io.reactivex.Observable.just(currentRadio.iconUrl)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(this::fetchBitmap)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(objBitmap -> pushShortcut(baseBuilder, shortcutManager, objBitmap), PlayActivity::logSaveError);
        }
    }

    /**
     * Type 2 reloads the board data from the server with request 107, and type 3 opens the edit
     * dialog. Type 1 and any other type do nothing, and refreshInfoView already hides the button
     * for type 1.
     */
    void onUpdateClick() {
        if (currentRadio != null) {
            switch (currentRadio.dataType) {
                case 1:
                    // pass
                    break;
                case 2: {
                    requestBoardList(currentRadio.seq);
                }
                break;
                case 3:
                    fetchAndSaveRadio();
                    break;
                default:
                    break;
            }
        }
    }

    void showVolumeDialog() {
        VolumeDialog dialog = new VolumeDialog(this, 2, 0);
        dialog.show();
    }

    /**
     * Type 2 shows the uploader's profile image and nickname with an update label; type 3 hides
     * them and uses the modify label. A null radio or type 1 hides the whole row as INVISIBLE, so
     * the row keeps its layout space.
     */
    void refreshInfoView() {
        updateShareVisibility();
        if (currentRadio == null || currentRadio.dataType == 1) {
            updateContainer.setVisibility(View.INVISIBLE);
            updateButton.setClickable(false);
            return;
        }

        updateContainer.setVisibility(View.VISIBLE);
        updateButton.setClickable(true);
        switch (currentRadio.dataType) {
            case 1:
                //pass
                break;
            case 2:
                profileImage.setVisibility(View.VISIBLE);
                nickName.setVisibility(View.VISIBLE);
                updateButton.setText(R.string.dialog_btn_update);
                nickName.setText(currentRadio.profileName);
                Glide.with(this)
                        .load(currentRadio.profileUrl)
                        .placeholder(R.drawable.ic_img_profile)
                        .into(profileImage);
                break;
            case 3:
                profileImage.setVisibility(View.GONE);
                nickName.setVisibility(View.GONE);
                updateButton.setText(R.string.modify_btn);
                break;
            default:
                break;
        }
    }

    /**
     * 라디오 서비스의 실행 결과를 받아온다.
     * 1. 실제 서비스 주체는 PlayService.class이다.
     */
    void onPlayResult(boolean success) {
        // Success maps to state 3 (playing) and failure to state 1 (idle).
        setPlayState(success ? 3 : 1);
        if (!success)
            showToast(R.string.play_fail, Toast.LENGTH_SHORT);
    }

    /**
     * Converts a service state into a button state. When the service's radio matches currentRadio
     * by seq and type, state 3 becomes 1 (stop image), 1 becomes 3 (play image) and 2 stays 2
     * (loading). If the service holds another radio or none, the button shows state 3, the play
     * image.
     */
    void updatePlayingState(int state) {

        int r_seq = 0;
        int r_type = 0;
        if (PlayService.getInstance() != null) {
            r_seq = PlayService.getInstance().getRadioSeq();
            r_type = PlayService.getInstance().getRadioType();
        }

        int newState = 3;
        if (r_seq != 0 && currentRadio != null && r_seq == currentRadio.seq && r_type == currentRadio.dataType) {
            if (state == 3)
                newState = 1;
            else if (state != 1) {
                newState = state;
            }
            // When playback stops and the radio has no subtitle of its own, the streamed title is
            // cleared and hidden.
            if (state == 1 && currentRadio.subTitle.isEmpty()) {
                TextView tv = (TextView) findViewById(R.id.tvSubTitle);
                tv.setVisibility(View.INVISIBLE);
                tv.setText("");
            }
        }
        updatePlayButton(newState);
    }

    /**
     * A streamed title for a different radio hides the subtitle. For the current radio the
     * subtitle is shown, and its text is set only when it differs from the text already shown.
     */
    void updateSubtitle(int r_seq, String subtitle, int r_type) {
        if (currentRadio == null || currentRadio.seq != r_seq || currentRadio.dataType != r_type) {
            TextView tv = (TextView) findViewById(R.id.tvSubTitle);
            tv.setVisibility(View.INVISIBLE);
            return;
        }

        TextView tv = (TextView) findViewById(R.id.tvSubTitle);
        String curTitle = tv.getText().toString();
        tv.setVisibility(View.VISIBLE);
        if (!curTitle.equals(subtitle)) {
            tv.setText(subtitle);
        }
    }

    @Override
    public void closeActivity() {
        // Resets RadioListStore's index to -1 and empties its list before the base class closes
        // the screen.
        RadioListStore.INSTANCE.setIndex(-1);
        RadioListStore.INSTANCE.clear();
        super.closeActivity();
    }

    /**
     * Opens the edit dialog for the current radio. On confirm (type 1), the returned
     * broadcast_name, img_url_1 and broadcast_url go through AppUtils.decryptPrimary into a
     * NewRadioData that keeps the original seq. That record is saved and broadcast as a favorite
     * refresh, so the list and this screen show the new values.
     */
    void fetchAndSaveRadio() {
        if (currentRadio == null)
            return;

        cancelDetailLoad();
        detailLoader = new FavoriteModifyDialog(this, currentRadio);
        detailLoader.setResultListener(new FavoriteModifyDialog.ResultListener() {
            @Override
            public void onResult(int resultType, HashMap<String, String> data) {
                cancelDetailLoad();
                if (resultType != 1)
                    return;

                // Read when the user confirms; if currentRadio became null in the meantime, seq
                // and category fall back to 0.
                int orgSeq = 0;
                int orgCategory = 0;
                if (currentRadio != null) {
                    orgSeq = currentRadio.seq;
                    orgCategory = currentRadio.dataType;
                }

                String titleVal = data.get("broadcast_name");
                String logoVal = data.get("img_url_1");
                String urlVal = data.get("broadcast_url");

                NewRadioData radio = new NewRadioData(
                        orgSeq,
                        AppUtils.decryptPrimary(titleVal),
                        AppUtils.decryptPrimary(logoVal),
                        AppUtils.decryptPrimary(urlVal),
                        3,
                        1,
                        UserSession.INSTANCE.getUserId(),
                        AppUtils.decryptPrimary(UserSession.INSTANCE.getNickname()),
                        orgCategory,
                        "",
                        "",
                        "",
                        "",
                        "",
                        0,
                        0,
                        0
                );
                PrivateRadioDao.savePrivateRadio(PlayActivity.this, radio, true);
                TbRadioData netData = RadioRepository.INSTANCE.privateToRadioData(radio);
                netData.favorite = true;
                RadioRefreshReceiver.sendRefresh(PlayActivity.this, netData);
            }
        });
        detailLoader.show();
    }

    /**
     * The index is set to -1 again after closeActivity has already cleared the list.
     */
    void goMain() {
        // MainActivity is started before closing, so back from a shortcut, widget or stored-radio
        // launch lands on the main screen.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        closeActivity();
        RadioListStore.INSTANCE.setIndex(-1);
    }

    /**
     * Runs after the play report returns. For a board radio (type 2) not in favorites it opens
     * dialog type 11. Any earlier dialog of this kind is closed first, and the new one closes
     * itself on any result.
     */
    void verifyAccess() {
        cancelSyncDialog();

        if (currentRadio == null)
            return;

        int seq = currentRadio.seq;
        int type = currentRadio.dataType;
        if (type != 2)
            return;

        boolean isFavonly = FavoriteStore.isFavorite(this, seq, type);
        if (isFavonly)
            return;

        syncDialog = new CommonDialog(this, 11);
        syncDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int type, int value) {
                cancelSyncDialog();
            }
        });
        syncDialog.showDialog();
    }

    /**
     * 1. 이동이 가능한지 체크하다. - 재생준비 단계
     * 2. 이동이 가능할 경우 재생을 시작한다.
     */
    void skipTrack(int step) {
        // State 2 is loading, so moves are refused until the service has finished preparing.
        if (PlayService.currentPlayState() == 2) {
            showToast(R.string.play_ready_msg, Toast.LENGTH_SHORT);
            return;
        }
        // Throttle: a request 1500 ms after the last accepted one is refused with a retry toast,
        // while one at 2000 ms or later goes ahead. Only accepted requests update lastRequestTime.
        long now = AppUtils.currentMillis();
        long bygone = now - lastRequestTime;
        if (bygone < 2000) {
            showToast(R.string.msg_try_again, Toast.LENGTH_SHORT);
            return;
        }

        lastRequestTime = now;
        // moveInList sets currentRadio first, then action 1 is sent for it; with step 0 this just
        // restarts the current radio.
        moveInList(step);
        startPlayService(1);
    }

    /**
     * shareType 0 goes straight to shareKakao with the radio data. Types 1 and 2 first ask the
     * server (task 116) for a share key, then share or copy a URL built from it. req_mode is
     * 'uplay' for board radios and 'play' for every other type.
     */
    void shareRadio(int shareType) {
        final TbRadioData radio = currentRadio;
        if (radio == null)
            return;

        // 서버에다가 질의 후 결과 처리
        String req_mode = (radio.dataType != 2) ? "play" : "uplay";
        if (shareType == 0) {
            shareKakao(radio, req_mode);
            return;
        }

        loadingHelper.show(this);
        // The callback filters on id 116 and hides the loading dialog before checking the outcome.
        // A null parse result shows a network error, and a non-zero code or empty message shows
        // that sharing is unavailable.
        HttpTask task = apiClient.newTask(116, (t, taskId, output) -> {
            if (taskId != 116)
                return;

            loadingHelper.hide();

            ApiResult result = ApiResult.parse(output);
            if (result == null) {
                AppUtils.showNetworkError(PlayActivity.this);
                return;
            }

            if (result.resultCode != 0 || result.message.isEmpty())
                showToast(R.string.share_not_available, Toast.LENGTH_SHORT);
            else {
                String url = String.format("https://app.example/share/%s", result.message);
                // The server message is placed into the share URL; share types other than 1 and 2
                // do nothing here.
                switch (shareType) {
                    case 1:
                        // 주소 공유
                        KakaoShareHelper.INSTANCE.shareUrl(PlayActivity.this, url, radio.title, radio.subTitle);
                        break;
                    case 2: {
                        // 주소 복사
                        boolean isSuccess = KakaoShareHelper.INSTANCE.copyToClipboard(PlayActivity.this, url);
                        showToast(isSuccess ? R.string.copy_clipboard_success : R.string.copy_clipboard_fail, Toast.LENGTH_SHORT);
                    }
                    break;
                }
            }
        });
        task.addParam("app_key", "APP_KEY_PLACEHOLDER");
        task.addParam("path", req_mode);
        task.addParam("id", radio.seq);
        task.addParam("ad", "1");
        task.execute();
    }

    /**
     * Sends task 7 with the radio number, and sends nothing when there is no radio or its seq is
     * 0. likeListener handles the reply: it hides the loading dialog shown here and runs
     * verifyAccess.
     */
    void reportPlay() {
        if (currentRadio == null || currentRadio.seq == 0)
            return;

        HttpTask task = apiClient.newTask(7, likeListener);
        task.addParam("radio_no", currentRadio.seq);
        task.execute();
        loadingHelper.show(this);
    }

    /**
     * 1. 목록에서 현재 위치를 이동한다.
     * 2. 이전, 이후 버튼을 관리하다.
     * 3. 방송사 로고, 제목 등을 갱신한다.
     */
    void moveInList(int step) {
        // An empty list leaves everything unchanged, which is always the case outside play mode 3.
        if (radioList.size() == 0)
            return;

        LinearLayout llPrev = (LinearLayout) findViewById(R.id.llPrev);
        LinearLayout llNext = (LinearLayout) findViewById(R.id.llNext);
        ImageView logo = (ImageView) findViewById(R.id.ivLogo);
        ImageView prevLogo = (ImageView) findViewById(R.id.ivPrev);
        ImageView nextLogo = (ImageView) findViewById(R.id.ivNext);

        // Clamping example: with 5 radios at index 4, step +1 gives 5, which is clamped to 4; at
        // index 0, step -1 gives -1, which is clamped to 0.
        listIndex += step;
        if (listIndex < 0)
            listIndex = 0;
        else if (listIndex >= radioList.size())
            listIndex = radioList.size() - 1;
        currentRadio = radioList.get(listIndex);
        // The favorite flag is read again from FavoriteStore on every move, so the favorite button
        // follows the stored state rather than the list entry.
        currentRadio.favorite = FavoriteStore.isFavorite(this, currentRadio.seq, currentRadio.dataType);

        // At the list ends the previous and next controls become INVISIBLE and unclickable,
        // keeping their layout slots.
        int pos = listIndex - 1;
        if (pos >= 0) {
            prevRadio = radioList.get(pos);
            llPrev.setVisibility(View.VISIBLE);
            llPrev.setClickable(true);
        } else {
            prevRadio = null;
            llPrev.setVisibility(View.INVISIBLE);
            llPrev.setClickable(false);
        }

        pos = listIndex + 1;
        if (pos < radioList.size()) {
            nextRadio = radioList.get(pos);
            llNext.setVisibility(View.VISIBLE);
            llNext.setClickable(true);
        } else {
            nextRadio = null;
            llNext.setVisibility(View.INVISIBLE);
            llNext.setClickable(false);
        }

        loadLogo(currentRadio, logo);
        loadLogo(prevRadio, prevLogo);
        loadLogo(nextRadio, nextLogo);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView subTitle = (TextView) findViewById(R.id.tvSubTitle);
        tvTitle.setText(currentRadio.title);
        subTitle.setText(currentRadio.subTitle);

        refreshInfoView();

        updateButtons();
    }

    void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * Returns early when there is no current radio or the helper reports sharing unavailable.
     * Otherwise the title, subtitle, icon URL, req_mode and the seq as text go to shareLink, and
     * the outcome arrives in onKakaoLinkResult.
     */
    void shareKakao(TbRadioData curData, String req_mode) {
        if (currentRadio == null)
            return;
        final KakaoShareHelper helper = KakaoShareHelper.INSTANCE;
        if (!helper.isAvailable(this)) {
            showToast(R.string.kakao_not_available, Toast.LENGTH_SHORT);
            return;
        }

        helper.shareLink(this,
                curData.title,
                curData.subTitle,
                curData.iconUrl,
                req_mode,
                String.valueOf(curData.seq),
                this::onKakaoLinkResult);
    }

    /**
     * 방송 재생 서비스(PlayService)에 명령을 전달한다.
     */
    void startPlayService(int action) {
        // With no current radio, seq and type stay 0. For a board radio (type 2), the radio is
        // stored as JSON in ConfigPrefs before PlayService.startPlay receives the action, seq and
        // type.
        int seq = 0;
        int type = 0;
        if (currentRadio != null) {
            seq = currentRadio.seq;
            type = currentRadio.dataType;
            if (type == 2) {
                // 재생하는 게시판 라디오 데이터를 저장
                Gson gson = new Gson();
                String data = gson.toJson(currentRadio);
                ConfigPrefs.setPlayBoardData(this, data);
            }
        }
        PlayService.startPlay(this, action, seq, type);
    }

    void play() {
        // Action 2, as opposed to action 1, which skipTrack sends.
        startPlayService(2);
    }

    /**
     * 자동 재생 처리.
     * 현재 라디오가 이미 재생(또는 준비) 중이면 선택 알림만 보내고, 아니면 재생을 시작한다.
     */
    void autoStart() {
        if (currentRadio == null)
            return;

        if (PlayService.getInstance() != null) {

            int r_seq = PlayService.getInstance().getRadioSeq();
            int state = PlayService.getInstance().getPlayState();

            // For the same radio, a playing (3) or loading (2) service only gets the selection
            // broadcast. In any other state, a launch from the notification does nothing further.
            if (currentRadio.seq == r_seq) {
                if (state == 3 || state == 2) {
                    RadioSelectReceiver.sendRadioSelect(this, currentRadio); // 이 라디오는 현재 재생됩니다.
                    return;
                }

                if (fromNotification)
                    return;
            }
        }
        // Otherwise playback goes through togglePlay and the play is reported; reportPlay's
        // callback then runs verifyAccess.
        togglePlay();
        reportPlay();
    }

    /**
     * The shortcut, alarm, drive and scheduler icons and labels switch between active and inactive
     * looks according to isPlayable, with inactive labels drawn in translucent white. The controls
     * stay clickable, and each of their handlers checks isPlayable again.
     */
    void updateButtons() {

        boolean playable = isPlayable();
        // 단축키 처리
        Button btnShortcut = (Button) findViewById(R.id.btnShortcut);
        btnShortcut.setBackgroundResource(playable ? R.drawable.ic_shortcut_active : R.drawable.ic_shortcut_inactive);

        Button btnAlarm = (Button) findViewById(R.id.btnAlarm);
        btnAlarm.setBackgroundResource(playable ? R.drawable.ic_bell_active : R.drawable.ic_bell_inactive);
        Button btnDrive = (Button) findViewById(R.id.btnDrive);
        btnDrive.setBackgroundResource(playable ? R.drawable.ic_drive_active : R.drawable.ic_drive_inactive);
        Button btnScheduler = (Button) findViewById(R.id.btnScheduler);
        btnScheduler.setBackgroundResource(playable ? R.drawable.ic_calendar_white_active : R.drawable.ic_calendar_white_inactive);
        TextView tvShortcut = (TextView) findViewById(R.id.tvShortcut);
        TextView tvAlarm = (TextView) findViewById(R.id.tvAlarm);
        TextView tvDrive = (TextView) findViewById(R.id.tvDrive);
        TextView tvScheduler = (TextView) findViewById(R.id.tvScheduler);
        tvShortcut.setTextColor(Color.parseColor(playable ? "#ffffff" : "#54ffffff"));
        tvAlarm.setTextColor(Color.parseColor(playable ? "#ffffff" : "#54ffffff"));
        tvDrive.setTextColor(Color.parseColor(playable ? "#ffffff" : "#54ffffff"));
        tvScheduler.setTextColor(Color.parseColor(playable ? "#ffffff" : "#54ffffff"));

        // 즐겨찾기 버튼 처리.
        Button favButton = (Button) findViewById(R.id.btnFavorite);
        favButton.setBackgroundResource(currentRadio.favorite ? R.drawable.ic_like_play_on : R.drawable.ic_like_play_off);

        updateShareVisibility();
    }

    /**
     * 재생화면에서 재생 결과에 대한 표시를 구분하다.
     */
    void updatePlayButton(int state) {
        // 대기 화면 처리.
        if (waitAnimation != null) {
            waitAnimation.cancel();
            waitAnimation = null;
        }

        int drawRes = R.drawable.ic_play_large;
        if (state == 2) {
            playButton.setBackgroundResource(R.drawable.loading);
            waitAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_play);
            playButton.startAnimation(waitAnimation);
            return;
        }

        drawRes = (state == 1) ? R.drawable.btn_stop : R.drawable.ic_play_large;
        playButton.setBackgroundResource(drawRes);
    }

    void updateShareVisibility() {
        // 타입 3 라디오는 공유 버튼을 숨긴다.
        ViewGroup llShare = (ViewGroup) findViewById(R.id.llShare);
        if (currentRadio.dataType == 3) {
            llShare.setVisibility(View.INVISIBLE);
            llShare.setClickable(false);
            return;
        }

        // For the other types, sharing follows isPlayable, so a board radio not in favorites
        // cannot be shared.
        boolean shareable = isPlayable();
        llShare.setVisibility(shareable ? View.VISIBLE : View.INVISIBLE);
        llShare.setClickable(shareable);
    }

    /**
     * Dismisses the dialog only while the activity is neither finishing nor destroyed; the
     * reference is cleared in every case.
     */
    void cancelDetailLoad() {
        if (detailLoader != null) {
            if (!isDestroyed() && !isFinishing())
                detailLoader.dismiss();
        }
        detailLoader = null;
    }

    /**
     * Same guard as cancelDetailLoad, applied to the access dialog.
     */
    void cancelSyncDialog() {
        if (syncDialog != null) {
            if (!isDestroyed() && !isFinishing())
                syncDialog.hideDialog();
        }
        syncDialog = null;
    }

    /**
     * Also called by the theme receiver, so a theme change recolors the status bar; the root
     * background color is set only once, in onCreate.
     */
    void applyTheme() {
        AppUtils.applyStatusBarColor(this);
    }

    /**
     * 1. 화면을 타블레 분류 기준에 따라서 배치한다.
     * 2. 버튼 Listener를 설정한다.
     * 3. 방송 상태에 대한 Broadcast receiver를 등록한다.
     * 4. 테마에 따라 화면을 갱신한다.
     * 5. 즐겨찾기 변경에 대한 Listener를 등록한다.
     * 6. 라디오 리프레쉬에 대한 Listener를 등록한다.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSession userSession = UserSession.INSTANCE;
        // Restores the user session from the stored pay mode, run through encryptPrimary, when no
        // session is loaded and a pay mode is stored.
        if (userSession.isNotLoaded() && !ConfigPrefs.getPrefPayMode(this).isEmpty()) {
            userSession.restoreSession(this, AppUtils.encryptPrimary(ConfigPrefs.getPrefPayMode(this)));
        }
        isTablet = AppUtils.isTabletLandscape(this);
        int res = (isTablet) ? R.layout.activity_play2_tablet : R.layout.activity_play2;

        View rootView = getLayoutInflater().inflate(res, null);
        // Keeps the display awake while this screen is shown.
        rootView.setKeepScreenOn(true);
        setContentView(rootView);

        Context ctx = getApplicationContext();
        // Without Vitamio initialized, setup stops here: no views are bound, no receivers
        // registered and no radio loaded. onDestroy's null checks cover this case.
        if (!Vitamio.isInitialized(ctx)) {
            return;
        }

        bindViews();
        loadingHelper = new LoadingDialog();
        apiClient = new HttpTaskManager(this);

        playResultReceiver = new PlayResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayService.ACTION_PLAY_COMPLETED);
        // The overload that takes an export flag exists from Android 13 (TIRAMISU); older versions
        // use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playResultReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(playResultReceiver, intentFilter);
        }

        // 방송 상태에 대한 broadcasting listener 설정.
        stateListener = new PlayStateListener();
        stateListener.register(this);

        // 화면 테마 변경에 대한 receiver 등록.
        applyTheme();
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int currentTheme, int currentTab) {
                applyTheme();
            }
        });

        int bgcolor = AppUtils.getPrimaryColor(this);
        findViewById(R.id.vgRoot).setBackgroundColor(bgcolor);

        favoriteReceiver = new FavoriteReceiver();
        favoriteReceiver.register(this);
        // Applies a favorite change from any screen only when its seq and type match currentRadio.
        favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
            @Override
            public void onFavoriteChanged(TbRadioData radio) {
                if (currentRadio == null || currentRadio.seq != radio.seq || currentRadio.dataType != radio.dataType)
                    return;
                currentRadio.favorite = radio.favorite;
                updateButtons();
            }
        });

        refreshReceiver = new RadioRefreshReceiver();
        refreshReceiver.register(this);
        // Replaces the matching radio in radioList at the same position. It also replaces it in
        // RadioListStore's list when that list has the same size and holds the same radio at that
        // index. currentRadio is then swapped if it matches, and the logo, title and share control
        // are redrawn; the subtitle is kept when the new one is empty.
        refreshReceiver.setListener(new RadioRefreshReceiver.RefreshListener() {
            @Override
            public void onRefresh(TbRadioData newInfo) {
                ArrayList<TbRadioData> list = RadioListStore.INSTANCE.getRadios();
                for (int i = 0; i < radioList.size(); i++) {
                    TbRadioData radio = radioList.get(i);
                    if (radio.seq != newInfo.seq || radio.dataType != newInfo.dataType)
                        continue;
                    radioList.remove(i);
                    radioList.add(i, newInfo);
                    if (list.size() == radioList.size()) {
                        radio = list.get(i);
                        if (radio.seq == newInfo.seq && radio.dataType == newInfo.dataType)
                            list.set(i, newInfo);
                    }
                    break;
                }
                if (currentRadio == null)
                    return;
                // 현재 재생 리스트가 갱신된 라디오일 경우 갱신된 정보로 화면 변경.
                if (currentRadio.seq == newInfo.seq && currentRadio.dataType == newInfo.dataType) {
                    currentRadio = newInfo;
                }
                ImageView logo = (ImageView) findViewById(R.id.ivLogo);
                loadLogo(currentRadio, logo);

                TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
                TextView subTitle = (TextView) findViewById(R.id.tvSubTitle);
                tvTitle.setText(currentRadio.title);
                if (currentRadio.subTitle.length() > 0)
                    subTitle.setText(currentRadio.subTitle);

                updateShareVisibility();
            }
        });
        // Runs last, once every view and receiver is ready.
        loadIntent(this.getIntent(), savedInstanceState);
    }

    /**
     * 인텐트(또는 저장된 상태)로부터 재생할 라디오를 읽어 화면을 구성한다.
     */
    void loadIntent(Intent intent, Bundle savedInstanceState) {
        int seq = intent.getIntExtra("RADIO_SEQ", 0);
        int type = intent.getIntExtra("RADIO_TYPE", 0);
        playMode = ConfigPrefs.getPlayPageType(this);
        if (seq == 0) {
            seq = ConfigPrefs.getPlayRadioSeq(this);
            type = ConfigPrefs.getPlayRadioDataType(this);
            autoPlay = true;
        }

        restoredFromState = savedInstanceState != null;
        fromShortcut = (savedInstanceState == null) ? intent.getBooleanExtra("EXTRA_SHORTCUT_FLAG", false) :
                savedInstanceState.getBoolean("EXTRA_SHORTCUT_FLAG", false);
        fromWidget = (savedInstanceState == null) ? intent.getBooleanExtra("EXTRA_WIDGET", false) :
                savedInstanceState.getBoolean("EXTRA_WIDGET", false);
        fromNotification = (savedInstanceState == null) ? intent.getBooleanExtra("EXTRA_NOTIFICATION_FLAG", false) :
                savedInstanceState.getBoolean("EXTRA_NOTIFICATION_FLAG", false);
        if (fromShortcut)
            intent.removeExtra("EXTRA_SHORTCUT_FLAG");
        if (fromWidget)
            intent.removeExtra("EXTRA_WIDGET");
        if (fromNotification)
            intent.removeExtra("notification");
        // 회전 전 상태 값이 있다면 해당 값을 읽어온다.
        if (savedInstanceState != null) {
            seq = savedInstanceState.getInt("RADIO_SEQ", 0);
            type = savedInstanceState.getInt("RADIO_TYPE", 0);
        }

        // Removing the seq and type lets a later read of this intent fall back to the stored
        // radio.
        intent.removeExtra("RADIO_SEQ");
        intent.removeExtra("RADIO_TYPE");
        // A seq of 0 or less leaves currentRadio as it was. A radio that cannot be found, or a
        // shortcut to a board radio no longer in favorites, closes the screen with a bad-access
        // toast.
        if (seq > 0) {
            RadioRepository repository = RadioRepository.INSTANCE;
            currentRadio = repository.findRadio(this, seq, type);
            // 단축아이콘으로 호출 - 접근 인정 확인.
            if (currentRadio == null) {
                showToast(R.string.bad_access, Toast.LENGTH_SHORT);
                closeActivity();
                return;
            } else if (fromShortcut && !isPlayable()) {
                showToast(R.string.bad_access, Toast.LENGTH_SHORT);
                closeActivity();
                return;
            }
        }

        if (currentRadio != null) {
            // Premium and beta badges share one container, which is hidden when neither flag is
            // set.
            if (currentRadio.premium || currentRadio.beta) {
                findViewById(R.id.vgPremium).setVisibility(View.VISIBLE);
                findViewById(R.id.tvPremium).setVisibility((currentRadio.premium) ? View.VISIBLE : View.GONE);
                findViewById(R.id.tvBeta).setVisibility((currentRadio.beta) ? View.VISIBLE : View.GONE);
            } else
                findViewById(R.id.vgPremium).setVisibility(View.GONE);
        }

        // 리스트로부터 이동판단
        if (playMode == 3) {
            radioList.clear();
            radioList.addAll(RadioListStore.INSTANCE.getRadios());
            ViewGroup llPrev = (ViewGroup) findViewById(R.id.llPrev);
            ViewGroup llNext = (ViewGroup) findViewById(R.id.llNext);
            llPrev.setOnClickListener(clickListener);
            llNext.setOnClickListener(clickListener);

            for (int i = 0; i < radioList.size(); i++) {
                if (radioList.get(i).seq == currentRadio.seq && radioList.get(i).dataType == currentRadio.dataType) {
                    listIndex = i;
                    break;
                }
            }
            moveInList(0);
        } else {
            // Outside list mode the shared list is emptied.
            RadioListStore.INSTANCE.clear();
        }

        ImageView logo = (ImageView) findViewById(R.id.ivLogo);
        loadLogo(currentRadio, logo);

        adContainer = (FrameLayout) findViewById(R.id.flAdContainer);
        adLayout = (LinearLayout) findViewById(R.id.llAdContainer);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView subTitle = (TextView) findViewById(R.id.tvSubTitle);
        // The player UI is set up only for a radio with a non-empty link; otherwise the title is
        // blanked and the subtitle hidden.
        if (currentRadio != null && AppUtils.isNonEmpty(currentRadio.link)) {
            tvTitle.setText(currentRadio.title);
            if (currentRadio.subTitle.length() > 0)
                subTitle.setText(currentRadio.subTitle);
            else {
                // With no subtitle of its own, the view becomes a hidden single-line marquee for
                // streamed titles; setSelected(true) is what lets a marquee TextView scroll.
                subTitle.setSingleLine(true);
                subTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                subTitle.setSelected(true);
                subTitle.setVisibility(View.INVISIBLE);
            }

            int state = 1;
            if (PlayService.getInstance() != null) {
                int r_seq = PlayService.getInstance().getRadioSeq();
                state = PlayService.getInstance().getPlayState();
                if (currentRadio != null) { // 현재 진행 중인 방송인 경우 처리.
                    // When the service's seq matches and the requested type equals currentRadio's
                    // type, the service's current streamed title replaces the subtitle.
                    if (currentRadio.seq == r_seq && currentRadio.dataType == type) {
                        String title = PlayService.getCurrentTitle(this);
                        if (title.length() > 0) {
                            subTitle.setVisibility(View.VISIBLE);
                            subTitle.setText(title);
                        }
                    }
                }
            }

            // The play state and ad are set up first; autoPlayOnce may then start playback before
            // the info row and buttons are refreshed.
            updateShareVisibility();
            updatePlayingState(state);
            loadAdBanner();
            autoPlayOnce();
            refreshInfoView();
            updateButtons();
        } else {
            tvTitle.setText("");
            subTitle.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        if (adHelper != null)
            adHelper.destroy();

        if (progressDialog != null)
            progressDialog.hideDialog();

        if (themeReceiver != null)
            themeReceiver.unregister(this);
        if (billingReceiver != null)
            billingReceiver.unregister(this);

        if (loadingHelper != null)
            loadingHelper.release();
        if (apiClient != null)
            apiClient.cancelAll();
        // The shared list is cleared only when no state was saved, so a configuration change keeps
        // it for the recreated activity.
        if (!stateSaved) {
            RadioListStore.INSTANCE.clear();
            RadioListStore.INSTANCE.setIndex(-1);
        }
        if (playResultReceiver != null)
            unregisterReceiver(playResultReceiver);
        if (stateListener != null) {
            stateListener.unregister(this);
            stateListener = null;
        }
        if (refreshReceiver != null) {
            refreshReceiver.unregister(this);
            refreshReceiver = null;
        }
        if (favoriteReceiver != null) {
            favoriteReceiver.unregister(this);
            favoriteReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resetting firstResume lets the new intent auto-start once, and the null Bundle makes the
        // intent the only source.
        firstResume = true;
        loadIntent(intent, null);
    }

    @Override
    public void onPause() {
        if (adHelper != null)
            adHelper.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null)
            adHelper.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Only the shortcut flag, seq and type are saved; loadIntent reads them back in place of
        // the intent values.
        outState.putBoolean("EXTRA_SHORTCUT_FLAG", fromShortcut);
        outState.putInt("RADIO_SEQ", (currentRadio == null) ? 0 : currentRadio.seq);
        outState.putInt("RADIO_TYPE", (currentRadio == null) ? 0 : currentRadio.dataType);
        stateSaved = true;
    }

    void requestBoardList(int seq) {
        loadingHelper.show(this);
        // The seq is run through decryptPrimary as text and sent as board_id; the response reaches
        // onRadioInfoLoaded through boardListener.
        final String val = AppUtils.decryptPrimary(String.valueOf(seq));
        HttpTask task = apiClient.newTask(107, boardListener);
        task.addParam("board_id", val);
        task.execute();
    }

    /**
     * Binds the fixed controls to clickListener and hides the shortcut entry (GONE) when the
     * launcher cannot pin shortcuts. Previous and next are wired later, in loadIntent, and only in
     * list mode.
     */
    void bindViews() {
        updateContainer = (LinearLayout) findViewById(R.id.llUpdateContainer);
        profileImage = (ImageView) findViewById(R.id.ivProfile);
        nickName = (TextView) findViewById(R.id.tvNickName);
        updateButton = (CornerTextView) findViewById(R.id.btnUpdate);
        updateButton.setOnClickListener(clickListener);

        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(clickListener);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(clickListener);
        Button btnVolume = (Button) findViewById(R.id.btnVolume);
        btnVolume.setOnClickListener(clickListener);
        Button btnAlarm = findViewById(R.id.btnStopAlarm);
        btnAlarm.setOnClickListener(clickListener);

        ViewGroup llFavorite = (ViewGroup) findViewById(R.id.llFavorite);
        llFavorite.setOnClickListener(clickListener);

        // symbolic bind
        ViewGroup llSymbolic = (ViewGroup) findViewById(R.id.llSymbolic);
        llSymbolic.setVisibility(androidx.core.content.pm.ShortcutManagerCompat.isRequestPinShortcutSupported(this) ? View.VISIBLE : View.GONE);
        llSymbolic.setOnClickListener(clickListener);

        ViewGroup llAlarm = (ViewGroup) findViewById(R.id.llAlarm);
        llAlarm.setOnClickListener(clickListener);
        ViewGroup llScheduler = (ViewGroup) findViewById(R.id.llScheduler);
        llScheduler.setOnClickListener(clickListener);

        ViewGroup llShare = (ViewGroup) findViewById(R.id.llShare);
        llShare.setOnClickListener(clickListener);

        setupDrive();
    }

    /**
     * 현재 라디오를 이용할 수 있는지 확인한다.
     * 게시판 라디오(2)는 즐겨찾기 된 경우에만 이용할 수 있다.
     */
    boolean isPlayable() {
        if (currentRadio == null)
            return false;

        int seq = currentRadio.seq;
        int type = currentRadio.dataType;
        if (type == 2) {
            return FavoriteStore.isFavorite(this, seq, type);
        }
        return true;
    }

    /**
     * No ad is shown when no ad id is configured or the user is on the premium plan. Otherwise
     * NativeAdLoader gets the view ids of the small app-install layout and loads into adLayout.
     */
    void loadAdBanner() {
        String adId = AppConfig.getAdId(this);
        if (adId.isEmpty()) {
            adLayout.setVisibility(View.GONE);
            return;
        }
        if (AppUtils.isPremiumPlan(this)) {
            adLayout.setVisibility(View.GONE);
            return;
        }

        adHelper = new NativeAdLoader();
        adHelper.iconViewId = R.id.ivAppIcon;
        adHelper.ratingViewId = R.id.rbRating;
        adHelper.priceViewId = R.id.tvPrice;
        adHelper.headlineViewId = R.id.tvHeadline;
        adHelper.actionViewId = R.id.btnAction;
        adHelper.adChoicesViewId = R.id.ad_choice;
        adHelper.loadInto(adLayout, adId, R.layout.am_app_install_small);
        adHelper.show(this, true);
    }

    /**
     * Runs autoStart at most once per intent, and not right after a restore. After a rotation, for
     * example, firstResume and restoredFromState are both true: both are cleared and nothing
     * starts.
     */
    void autoPlayOnce() {
        if (!firstResume)
            return;
        firstResume = false;

        if (restoredFromState) {
            restoredFromState = false;
            return;
        }

        autoStart();
    }

    /**
     * A null radio leaves the view untouched. Premium logos go through ContextBitmapTransform;
     * other logos clear the view background and use the default icon as a placeholder.
     */
    void loadLogo(TbRadioData radioData, ImageView logo) {
        if (radioData != null) {
            if (radioData.premium) {
                Glide.with(this)
                        .load(radioData.iconUrl)
                        .transform(new ContextBitmapTransform(getApplicationContext()))
                        .into(logo);
            } else {
                logo.setBackground(null);
                Glide.with(this)
                        .load(radioData.iconUrl)
                        .placeholder(R.drawable.ic_default_icon)
                        .into(logo);
            }
        }
    }

    /**
     * When billing changes to premium, the ad views are removed, and if a loader exists it is
     * destroyed and the ad layout hidden.
     */
    void setupDrive() {
        ViewGroup llDrive = (ViewGroup) findViewById(R.id.llDrive);
        // 드라이빙 모드 버튼 처리.
        llDrive.setVisibility(View.VISIBLE);
        llDrive.setOnClickListener(clickListener);

        billingReceiver = new ChangeBillingStateReceiver();
        billingReceiver.register(this);
        billingReceiver.setListener(new ChangeBillingStateReceiver.BillingStateListener() {
            @Override
            public void onBillingStateChanged(String currentBillingState) {
                if (AppUtils.isPremiumPlan(PlayActivity.this)) {
                    adLayout.removeAllViews();
                    if (adHelper != null) {
                        adHelper.destroy();
                        adLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Forwards the 'Result' boolean of ACTION_PLAY_COMPLETED to onPlayResult; a missing extra
     * counts as failure.
     */
    class PlayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PlayService.ACTION_PLAY_COMPLETED)) {
                boolean isSuccess = intent.getBooleanExtra("Result", false);
                onPlayResult(isSuccess);
            }
        }
    }

    /**
     * State changes go to updatePlayingState, which ignores the broadcast seq and type and asks
     * PlayService directly. Title changes go to updateSubtitle, which filters by radio. The
     * YouTube-closed event is ignored.
     */
    class PlayStateListener extends PlayStateReceiver {

        @Override
        public void onStateChanged(int r_seq, int state, int r_type) {
            updatePlayingState(state);
        }

        @Override
        public void onTitleChanged(int r_seq, String title, int r_type) {
            updateSubtitle(r_seq, title, r_type);
        }

        @Override
        public void onYoutubeClosed(int r_seq) {
        }
    }
}
