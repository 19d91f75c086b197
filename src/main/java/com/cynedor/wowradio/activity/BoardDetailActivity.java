/*
 * Shows one board post with its comments, like and favorite controls, a share menu and a mini
 * player, and sends all of its server calls through one HttpTaskManager. onCreate reads the board
 * id from the launching intent, registers the play-state, theme and favorite receivers, wires the
 * views, then requests the post (id 107) and the first comment page (id 110). Every reply except
 * sharing comes back through requestCallback, which switches on the request id to a
 * handle...Response method. The post parsed from the detail reply is kept in board and turned into
 * currentRadio, which playback, the play icon and the favorite buttons compare with PlayService's
 * current radio by seq and dataType. A successful edit or delete sets resultChanged and a code in
 * resultIntent, which closeActivity hands back to the caller.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.kakao.sdk.link.model.LinkResult;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.FavoriteReceiver;
import com.cynedor.wowradio.system.LocaleChangeReceiver;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.PlayStateReceiver;
import com.cynedor.wowradio.ui.custom.MenuItemView;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.LoadingDialog;
import app.dialog.MenuDialog;
import app.dialog.VolumeDialog;
import adapter.CommentAdapter;
import broadcast.dialog.BroadModifyDialog;
import broadcast.dialog.ShareDialog;
import ad.BannerAdController;
import app.model.BoardReadData;
import app.localdb.BoardListDao;
import app.localdb.FavoriteStore;
import app.player.ExoPlayerEngine;
import app.player.PlayerEngine;
import app.player.RadioPlayer;
import app.player.VideoPlayer;
import app.util.ApiResult;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.MiniPlayerView;
import app.prefs.ConfigPrefs;
import comment.model.CommentListData;
import listener.ItemClickListener;
import session.UserSession;
import helper.KakaoShareHelper;
import repository.RadioRepository;
import block.BlockManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseActivity, which supplies the closeActivity this class overrides, plus the showToast,
 * openActivity and startForResult helpers called here without a receiver.
 */
public class BoardDetailActivity extends BaseActivity {
    /**
     * Intent extra keys: launch puts the board id and sort key under the first two, and
     * closeActivity returns resultDataExtra holding 1 after an edit or 2 after a delete.
     */
    public static String boardIdExtra = "EXTRA_BOARD_ID", sortKeyExtra = "EXTRA_SORT_KEY", resultDataExtra = "EXTRA_RESULT_DATA";
    /**
     * Request code for CommentActivity; onActivityResult matches it to reload the first comment
     * page whenever that screen returns, whatever its result code.
     */
    private static int commentRequestCode = 0x40;
    private static String logTag = "BoardDetailActivity";
    /**
     * Builds every HttpTask; it is created in onCreate, so no request may be sent before that
     * point.
     */
    private HttpTaskManager requestFactory;
    /**
     * Shown while a request is in flight; the response handlers hide it, usually as their first
     * step.
     */
    private LoadingDialog loadingDialog;

    /**
     * Bottom play box; its radioSeq, radioDataType and playState drive onPlayButtonClick and
     * openPlayScreen, and refresh runs on each play-state broadcast.
     */
    private MiniPlayerView miniPlayerView = new MiniPlayerView();

    /**
     * Post parsed from the 107 reply; null until that reply succeeds, so block, share, favorite
     * and the comment declaration return early while it is null.
     */
    private BoardReadData board = null;
    /**
     * Radio form of the post built through RadioRepository; its seq and dataType identify this
     * post's stream when matched against PlayService.getCurrentRadio().
     */
    private TbRadioData currentRadio = null;
    /**
     * Loaded comments in server order; adapter positions index straight into this list. It is
     * cleared whenever a first page (empty next key) is requested.
     */
    private ArrayList<CommentListData> comments = new ArrayList<>(5);
    private CommentAdapter commentAdapter = null;

    /**
     * One engine per playMode value 1, 2 and 3, as picked by currentPlayer. Each reports state
     * changes to updatePlayIcon through its listener, and all three are released in
     * stopAllPlayers, openComments and onDestroy.
     */
    PlayerEngine radioPlayer = new RadioPlayer(), boardPlayer = new VideoPlayer(), relayPlayer = new ExoPlayerEngine();
    /**
     * Starts at 1, which makes currentPlayer return radioPlayer.
     */
    private int playMode = 1;
    /**
     * boardId is the id from the launching intent and is sent with every board request; sortKey is
     * passed back unchanged as sort_key when the post is edited.
     */
    private String boardId = "", sortKey = "";

    /**
     * Dialog references are kept so the matching show or dismiss method can close the previous
     * instance before opening a new one; each is nulled after dismissal.
     */
    ShareDialog shareDialog = null;
    MenuDialog moreMenuDialog = null;
    private CommonDialog waitingPopup;
    private BroadModifyDialog boardEditor;

    /**
     * Receivers are registered in onCreate and unregistered and nulled in onDestroy when non-null.
     */
    private ChangeThemeReceiver themeReceiver;
    private LocaleChangeReceiver localeReceiver;
    private PlayStateCallback playStateReceiver;
    private FavoriteReceiver favoriteReceiver;

    /**
     * When true, closeActivity reports RESULT_OK with resultIntent instead of RESULT_CANCELED; it
     * is set only by the edit and delete replies.
     */
    private boolean resultChanged = false;
    /**
     * True when the launching intent's extra_scheme_type equals uplay; the detail reply then
     * starts playback instead of only mirroring the service's state.
     */
    private boolean fromScheme = false;

    /**
     * Carries resultDataExtra; stays null unless an edit or delete reply arrives, so a cancelled
     * result carries no data.
     */
    private Intent resultIntent;

    /**
     * Large play icon in the post card, looked up in initViews; updatePlayIcon swaps its
     * background between play, loading and stop.
     */
    private ImageView playButtonView;

    /**
     * Loading animation running on playButtonView; it is cancelled before every icon change and in
     * onDestroy so it never keeps spinning under a new icon.
     */
    Animation playAnimation = null;

    /**
     * Created only when a banner id exists and the user is not on the premium plan; destroyed in
     * onDestroy.
     */
    BannerAdController adBanner;

    /**
     * The three engine listeners all forward to updatePlayIcon, which ignores the state unless
     * PlayService's current radio is this post.
     */
    PlayerEngine.StateListener radioListener = new PlayerEngine.StateListener() {
        @Override
        public void onState(int state) {
            updatePlayIcon(state);  // 재생 라디오 상태를 재생 플레이어에 적용한다.
        }
    };

    PlayerEngine.StateListener relayListener = new PlayerEngine.StateListener() {
        @Override
        public void onState(int state) {
            updatePlayIcon(state);
        }
    };

    PlayerEngine.StateListener boardListener = new PlayerEngine.StateListener() {
        @Override
        public void onState(int state) {
            updatePlayIcon(state);
        }
    };


    /**
     * One listener shared by every clickable view, dispatching on the view id; ids without a case
     * fall through and nothing happens.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack:
                    closeActivity();
                    break;
                case R.id.btnPlayBoxPlay:
                    onPlayButtonClick();
                    break;
                case R.id.llBoardLike:
                    toggleLike();
                    break;
                case R.id.llDownload:
                    toggleFavorite();
                    break;
                // Toggles this post's stream through PlayService; see playCurrentBroadcast for
                // when it starts and when it stops.
                case R.id.llTestPlay:
                    playCurrentBroadcast();
                    break;
                // Passes the boardId field, the same value sendComment checks for emptiness before
                // sending.
                case R.id.tvSend:
                    sendComment(boardId);
                    break;
                case R.id.cvMoreComment:
                    openComments();
                    break;
                case R.id.tvShare:
                    showShareDialog();
                    break;
                case R.id.ivMore:
                    showMoreMenu();
                    break;
                case R.id.btnPlayBoxVolume:
                    showVolumeDialog();
                    break;
                case R.id.liPlayBoxTitle:
                    openPlayScreen();
                    break;
                case R.id.ivBlock:
                    showBlockMenu();
                    break;
            }
        }
    };

    /**
     * States 2 and 3, the ones updatePlayIcon draws as loading and stop, count as active; with no
     * engine the code defaults to 1, so focus changes then only log.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            int playCode = currentPlayer() == null ? 1 : currentPlayer().getState();
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.d(logTag, "OnAudioFocusChangeListener() : AUDIOFOCUS_LOSS");
                    // A permanent loss stops every engine and clears resumeAfterFocus so a later
                    // gain does not restart playback.
                    if (playCode == 3 || playCode == 2) {
                        stopAllPlayers();
                        resumeAfterFocus = false;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.d(logTag, "OnAudioFocusChangeListener() : AUDIOFOCUS_LOSS_TRANSIENT");
                    // A transient loss also stops every engine but sets resumeAfterFocus so the
                    // next AUDIOFOCUS_GAIN resumes.
                    if (playCode == 3 || playCode == 2) {
                        stopAllPlayers();
                        resumeAfterFocus = true;
                    }
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    Log.d(logTag, "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.d(logTag, "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN");
                    // Resumes through PlayService, not the released local engines;
                    // playCurrentBroadcast starts the stream when the service holds another radio
                    // or this one in state 1, and stops it in state 3.
                    if (resumeAfterFocus) playCurrentBroadcast();
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    Log.d(logTag, "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    Log.d(logTag, "OnAudioFocusChangeListener() : AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Written by the two focus-loss cases and read only on AUDIOFOCUS_GAIN.
     */
    private boolean resumeAfterFocus = false;

    /**
     * Delete confirmation dialog, managed by showDeleteConfirm and dismissConfirmPopup.
     */
    CommonDialog confirmPopup = null;

    /**
     * Routes each reply by the id given to newTask: 107 detail, 108 edit, 109 like, 110 comment
     * list, 111 comment write, 112 comment delete, 114 and 115 reports, 117 board delete. Sharing
     * (116) uses its own callback in shareBoard, and any other id is dropped. Each handler treats
     * a null or empty result as a network error.
     */
    HttpTask.Callback requestCallback = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask request, int requestId, String result) {
            switch (requestId) {
                case 107:
                    handleBoardDetailResponse(result);
                    break;
                case 108:
                    handleBoardModifyResponse(result);
                    break;
                case 109:
                    handleLikeResponse(result);
                    break;
                case 110:
                    handleCommentListResponse(result);
                    break;
                case 111:
                    handleCommentWriteResponse(result);
                    break;
                case 112:
                    handleCommentDeleteResponse(result);
                    break;
                case 114:
                case 115:
                    handleReportResponse(result);
                    break;
                case 117:
                    handleBoardDeleteResponse(result);
                    break;
            }
        }
    };

    /**
     * Set as the adapter's item click listener; position indexes comments. After confirmation
     * through popup type 4 the comment leaves the list and adapter at once, before the server
     * answers, and the 112 reply then reloads the first page.
     */
    ItemClickListener commentDeleteListener = new ItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            if (!AppUtils.isValidIndex(comments, position)) return;

            showWaitingPopup(new BaseDialog.ResultListener() {
                        @Override
                        public void onResult(int which, int code) {
                            dismissWaitingPopup();
                            if (which != 1) return;
                            // The seq is read before removal because removing shifts every later
                            // comment down one position.
                            String commentSeq = comments.get(position).getCommentSeq();
                            if (BoardDetailActivity.this.comments != null) {
                                BoardDetailActivity.this.comments.remove(position);
                                commentAdapter.removeItem(position);
                            }
                            requestDeleteComment(commentSeq);
                        }
                    }
                    , 4);
        }
    };

    /**
     * Block-button handler for a comment: guests are sent to LoginActivity; otherwise popup type
     * 12 returns code 2 to call sendReport, 3 to call sendDeclaration with the writer's login key,
     * or 1 to block that writer.
     */
    ItemClickListener commentMenuListener = new ItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            if (!AppUtils.hasAccountIds()) {
                openActivity(BoardDetailActivity.this, LoginActivity.class);
                return;
            }

            if (!AppUtils.isValidIndex(comments, position)) return;
            final CommentListData comment = comments.get(position);

            showWaitingPopup(new BaseDialog.ResultListener() {
                        @Override
                        public void onResult(int which, int code) {
                            dismissWaitingPopup();
                            if (which != 1) return;
                            switch (code) {
                                case 0x2:
                                    // Report type 2 marks a comment here, with the comment seq
                                    // passed for both id parameters.
                                    sendReport(2, comment.getCommentSeq(), comment.getCommentSeq());
                                    break;
                                case 0x3:
                                    // The declaration also needs the post id, so it does nothing
                                    // until the detail reply has loaded board.
                                    if (board == null) return;
                                    sendDeclaration(2, board.getBoardId(), comment.getCommentSeq(), comment.getLoginKey());
                                    break;
                                case 0x1:
                                    blockBoard(comment.getLoginKey());
                                    break;
                            }
                        }
                    }
                    , 12);
        }
    };

    /**
     * Observer of BlockManager's blocked set. If the post's writer is in it, the screen closes
     * through super.closeActivity, bypassing this class's override so no result is set; otherwise
     * the set goes to the adapter's setHiddenIds.
     */
    private void onBlockedSetChanged(Set<String> blocked) {
        if (board != null && blocked.contains(board.getLoginKey())) {
            super.closeActivity();
            return;
        }

        if (commentAdapter != null) {
            commentAdapter.setHiddenIds(blocked);
        }
    }

    /**
     * Resets the banner container to full width and wrapped height; after removeAllViews this lets
     * the empty container shrink to its contents.
     */
    void resizeBanner() {
        ViewGroup adRoot = (ViewGroup) findViewById(R.id.llBanner);
        adRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Paints the title bar, play box and top container with the app's primary color and updates
     * the status bar; it runs at startup and again on every theme broadcast.
     */
    void applyThemeColor() {
        int color = AppUtils.getPrimaryColor(this);
        ViewGroup vgTitle = (ViewGroup) findViewById(R.id.vgTitle);
        RelativeLayout vgPlayBox = (RelativeLayout) findViewById(R.id.vgPlayBox);
        ViewGroup conTobCont = (ViewGroup) findViewById(R.id.conTobContainer);
        vgTitle.setBackgroundColor(color);
        vgPlayBox.setBackgroundColor(color);
        conTobCont.setBackgroundColor(color);
        AppUtils.applyStatusBarColor(this);
    }

    /**
     * Reply to request 117: after a non-empty reply the screen closes with resultDataExtra 2,
     * which the caller receives with RESULT_OK.
     */
    private void handleBoardDeleteResponse(String result) { // 게시판 삭제 응답 처리
        loadingDialog.hide();
        if (result == null || result.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("res_code");
            String resultMessage = jsonObject.getString("res_msg");
        } catch (Exception e) {
        }
        resultChanged = true;
        resultIntent = new Intent();
        resultIntent.putExtra(resultDataExtra, 2);
        closeActivity();
    }

    /**
     * Reply to request 112: the comment was already removed locally, so this reloads the first
     * five comments, replacing the list with the server's view.
     */
    private void handleCommentDeleteResponse(String result) {
        loadingDialog.hide();
        if (result == null || result.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        if (!requestCommentList(boardId, 5, "")) {
            loadingDialog.show(this);
        }
    }

    /**
     * Reply to request 108: a null parse counts as a network error, a nonzero code shows the
     * server message, and code 0 reloads the post and records resultDataExtra 1 so the caller
     * learns of the edit.
     */
    private void handleBoardModifyResponse(String result) {
        ApiResult apiResult = ApiResult.parse(result);
        if (apiResult != null && apiResult.resultCode == 0) {
            showToast(R.string.board_modify, Toast.LENGTH_SHORT);
            requestBoardDetail(boardId);
            resultChanged = true;
            resultIntent = new Intent();
            resultIntent.putExtra(resultDataExtra, 1);
            loadingDialog.hide();
        } else if (apiResult == null) {
            loadingDialog.hide();
            AppUtils.showNetworkError(this);
        } else {
            loadingDialog.hide();
            AppUtils.showMessageDialog(this, "", apiResult.message);
        }
    }

    /**
     * Nulling the field makes repeated calls do nothing, so both showWaitingPopup and every popup
     * callback can call it.
     */
    private void dismissWaitingPopup() {
        if (waitingPopup != null) {
            waitingPopup.hideDialog();
            waitingPopup = null;
        }
    }

    /**
     * Request 115, answered by handleReportResponse like 114; report_login_key is the writer being
     * reported and login_key the current user.
     */
    private void sendDeclaration(int board_type, String board_id, String board_seq, String report_login_key) {
        loadingDialog.show(this);
        HttpTask request = this.requestFactory.newTask(115, this.requestCallback);
        request.addParam("login_key", UserSession.instance.getLoginKey());
        request.addParam("report_login_key", report_login_key);
        request.addParam("board_type", board_type);
        request.addParam("board_id", board_id);
        request.addParam("board_seq", board_seq);
        request.execute(new String[0]);
    }

    /**
     * Confirms with popup type 10, then adds the login key to BlockManager; the blocked-set
     * observer set up in initViews then closes the screen if it is the post writer's key, or hides
     * that writer's comments.
     */
    private void blockBoard(final String blocked) {
        if (board == null) return;
        showWaitingPopup(new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(int which, int code) {
                        dismissWaitingPopup();
                        if (which != 1)
                            return;

                        BlockManager.getInstance(BoardDetailActivity.this).block(blocked);
                        showToast(R.string.block_complete, Toast.LENGTH_SHORT);
                    }
                }
                , 10);
    }

    /**
     * Reply to request 107: fills the post card, builds currentRadio and chooses between autoplay
     * and mirroring the play state. Any exception, such as a missing field, is logged and leaves
     * the card as it was.
     */
    private void handleBoardDetailResponse(String result) {

        loadingDialog.hide();
        // The scheme extras are removed before anything else, so onCreate, if it reads this intent
        // again, no longer sees them and does not autoplay a second time.
        getIntent().removeExtra("extra_scheme_type");
        getIntent().removeExtra("extra_scheme_id");

        if (result == null || result.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("res_code");
            String resultMessage = jsonObject.getString("res_msg");
            if (resultCode != 0) {
                AppUtils.showMessageDialog(this, "", resultMessage);
                return;
            }

            Gson gson = new Gson();
            // Gson maps the whole reply object onto BoardReadData; an empty board id means the
            // post does not exist, so a toast shows and the screen closes.
            board = gson.fromJson(result, BoardReadData.class);
            if (AppUtils.isEmptyString(board.getBoardId())) {
                showToast(R.string.not_exist_board, Toast.LENGTH_SHORT);
                closeActivity();
                return;
            }

            RadioRepository repo = RadioRepository.instance;
            // Round-trips the post through RadioRepository's query form to get the TbRadioData
            // that playback compares by seq and dataType.
            currentRadio = repo.fromQuery(repo.toQuery(board));

            TextView thumbCaption = (TextView) findViewById(R.id.tvCaption);
            // Each text and image URL from the post passes through AppUtils.encryptPrimary before
            // it is shown or loaded.
            thumbCaption.setText(AppUtils.encryptPrimary(board.getTitle()));

            ImageView thumbIcon = (ImageView) findViewById(R.id.ivBoardIcon);
            ((RequestBuilder) Glide.with(this).load(AppUtils.encryptPrimary(board.getIconUrl())).placeholder(R.drawable.ic_default_icon)).into(thumbIcon);

            ImageView thumbUser = (ImageView) findViewById(R.id.ivUserProfile);
            ((RequestBuilder) Glide.with(this).load(AppUtils.encryptPrimary(board.getPhotoUrl())).placeholder(R.drawable.ic_img_profile)).into(thumbUser);

            ImageView ivLikeIcon = (ImageView) findViewById(R.id.ivBroadLike);
            // A like state of 1 selects the on drawables for icon and background; any other value
            // selects off.
            ivLikeIcon.setBackgroundResource(board.getLikeState() == 1 ? R.drawable.ic_good_on : R.drawable.ic_good_off);

            LinearLayout llBoardLike = (LinearLayout) findViewById(R.id.llBoardLike);
            llBoardLike.setOnClickListener(clickListener);
            llBoardLike.setBackgroundResource(board.getLikeState() == 1 ? R.drawable.btn_board_like_on : R.drawable.btn_board_like_off);

            TextView textView = (TextView) findViewById(R.id.tvUserNickName);
            textView.setText(AppUtils.encryptPrimary(board.getNickname()));
            ((TextView) findViewById(R.id.tvDetails)).setText(AppUtils.encryptPrimary(board.getContents()));
            ((TextView) findViewById(R.id.tvFavoriteCount)).setText(String.valueOf(board.getLikeCount()));

            ImageView ivMore = (ImageView) findViewById(R.id.ivMore);
            ivMore.setOnClickListener(clickListener);
            ImageView ivBlock = (ImageView) findViewById(R.id.ivBlock);

            // Only the writer sees the more menu with edit and delete; everyone else sees the
            // block button. onResume repeats this check because LoginActivity may be opened from
            // this screen.
            if (UserSession.instance.getLoginKey().equals(board.getLoginKey())) {
                ivMore.setVisibility(View.VISIBLE);
                ivBlock.setVisibility(View.GONE);
            } else {
                ivMore.setVisibility(View.GONE);
                ivBlock.setVisibility(View.VISIBLE);
            }

            // A uplay scheme launch starts playback once the post is known; otherwise the big icon
            // and mini player just reflect the service's current state.
            if (fromScheme) {
                playCurrentBroadcast();
            } else {
                onPlayStateChanged(PlayService.currentPlayState());
            }
        } catch (Exception e) {
            Log.d(logTag, "cmdBoardGetList: " + e.getLocalizedMessage());
        }
    }

    /**
     * Reply to request 110: updates the comment count title, appends each parsed comment to
     * comments and hands the whole list to the adapter. The caller clears the list for an empty
     * next key, so a first-page reload replaces rather than duplicates.
     */
    private void handleCommentListResponse(String result) {
        loadingDialog.hide();
        if (result == null || result.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("res_code");
            String resultMessage = jsonObject.getString("res_msg");
            // total_cnt is read before the result code is checked, so a reply without it ends in
            // the catch and nothing is added.
            int commentCount = jsonObject.getInt("total_cnt");
            if (resultCode != 0) {
                AppUtils.showMessageDialog(this, "", resultMessage);
                return;
            }
            // comment_count_detail is a format string with one integer slot; a total_cnt of 12
            // fills it with 12.
            String countText = String.format(Locale.getDefault(), getResources().getString(R.string.comment_count_detail), commentCount);//댓글 개수
            MenuItemView miCommentCount = (MenuItemView) findViewById(R.id.miCommentCount);
            miCommentCount.setTitle(countText);

            Gson gson = new Gson();
            // The comments sit in the reply's json array; each element is converted back to text
            // and parsed on its own.
            JSONArray jsonArray = jsonObject.getJSONArray("json");
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentListData comment = gson.fromJson(jsonArray.get(i).toString(), CommentListData.class);
                comments.add(comment);
            }
            commentAdapter.setItems(comments);
        } catch (Exception e) {
            Log.d(logTag, "cmdBoardGetList: " + e.getLocalizedMessage());
        }
    }

    /**
     * Draws the llDownload card and ivBoardLike icon from radio.favorite; called after a local
     * toggle and when a matching favorite broadcast arrives.
     */
    private void updateLikeButtons(TbRadioData radio) {
        LinearLayout card = (LinearLayout) findViewById(R.id.llDownload);
        ImageView like = (ImageView) findViewById(R.id.ivBoardLike);
        card.setBackgroundResource(radio.favorite ? R.drawable.btn_board_favorite_on : R.drawable.btn_board_favorite_off);
        like.setBackgroundResource(radio.favorite ? R.drawable.ic_board_detail_like_on : R.drawable.ic_board_detail_like_off);
    }

    /**
     * Reply to request 109: only when the reply's hit_type is 1, the like button, are the like
     * icons and count changed; favorite toggles send hit_type 2 and have already redrawn locally.
     */
    private void handleLikeResponse(String result) {
        loadingDialog.hide();
        if (result == null || result.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("res_code");
            String resultMessage = jsonObject.getString("res_msg");
            if (resultCode != 0) {
                AppUtils.showMessageDialog(this, "", resultMessage);
                return;
            }

            // hit_type and like_state are read only after res_code is 0; a missing field ends in
            // the silent catch.
            int hitType = jsonObject.getInt("hit_type");
            int likeState = jsonObject.getInt("like_state");

            ViewGroup llBoardLike = (ViewGroup) findViewById(R.id.llBoardLike);
            ImageView ivLikeIcon = (ImageView) findViewById(R.id.ivBroadLike);
            TextView tvFavoriteCount = (TextView) findViewById(R.id.tvFavoriteCount);

            if (hitType == 1) {
                int iconResource = R.drawable.ic_good_off;
                int iconResource2 = R.drawable.btn_board_like_off;
                // The count is adjusted locally instead of refetched: like_state 1 adds one,
                // anything else subtracts one, and Math.max keeps it from going negative, e.g. 0
                // followed by an unlike stays 0.
                int likeCount = board.getLikeCount();
                if (likeState == 1) {
                    iconResource = R.drawable.ic_good_on;
                    iconResource2 = R.drawable.btn_board_like_on;
                    ++likeCount;
                } else {
                    --likeCount;
                }

                ivLikeIcon.setBackgroundResource(iconResource);
                llBoardLike.setBackgroundResource(iconResource2);
                board.setLikeCount(Math.max(likeCount, 0));
                tvFavoriteCount.setText(String.valueOf(board.getLikeCount()));
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Reply to request 111: failures hide the loading dialog and report the error, while success
     * leaves it showing through the first-page reload.
     */
    private void handleCommentWriteResponse(String result) {
        if (result == null || result.length() == 0) {
            loadingDialog.hide();
            AppUtils.showNetworkError(BoardDetailActivity.this);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = jsonObject.getInt("res_code");
            String resultMessage = jsonObject.getString("res_msg");
            if (resultCode != 0) {
                loadingDialog.hide();
                AppUtils.showMessageDialog(BoardDetailActivity.this, "", resultMessage);
                return;
            }

            // requestCommentList sends for an empty key and returns true, so
            // handleCommentListResponse is the one that hides the dialog.
            if (!requestCommentList(boardId, 5, "")) {
                loadingDialog.hide();
            }
        } catch (Exception ignored) {
            loadingDialog.hide();
        }
    }

    /**
     * Shared by requests 114 and 115; any non-empty reply shows the completion toast without
     * reading its result code.
     */
    private void handleReportResponse(String result) {// 신고 응답 처리
        loadingDialog.hide();
        if (result == null || result.length() == 0) {
            AppUtils.showNetworkError(BoardDetailActivity.this);
            return;
        }
        showToast(R.string.declaration_complete, Toast.LENGTH_SHORT);
    }

    /**
     * Keeps at most one CommonDialog in waitingPopup: the previous one is closed first, and
     * nothing is shown once the activity is finishing or destroyed, so a late callback does not
     * open a dialog on a window that is going away.
     */
    private void showWaitingPopup(BaseDialog.ResultListener listener, int popupType) {
        dismissWaitingPopup();

        if (isFinishing() || isDestroyed()) return;

        waitingPopup = new CommonDialog(this, popupType);
        waitingPopup.setListener(listener);
        waitingPopup.showDialog();
    }


    /**
     * Second confirmation for reporting the post, using popup type 9; board is checked again
     * inside the callback before sending report type 1 with the board id in both id slots.
     */
    private void reportBoard() {
        showWaitingPopup(new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(int which, int code) {
                        dismissWaitingPopup();
                        if (which != 1 || board == null) return;
                        sendReport(1, board.getBoardId(), board.getBoardId());
                    }
                }
                , 9);
    }

    /**
     * Block button of the post itself, mirroring commentMenuListener but aimed at the post's
     * writer: code 2 goes through reportBoard's extra confirmation, 3 sends a declaration with
     * type 1, 1 blocks the writer.
     */
    private void showBlockMenu() {
        if (board == null) return;
        if (!AppUtils.hasAccountIds()) {
            openActivity(this, LoginActivity.class);
            return;
        }

        showWaitingPopup(new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(int which, int code) {
                        dismissWaitingPopup();
                        if (which != 1) return;

                        switch (code) {
                            case 0x2:
                                reportBoard();
                                break;
                            case 0x3:
                                sendDeclaration(1, board.getBoardId(), board.getBoardId(), board.getLoginKey());
                                break;
                            case 0x1:
                                blockBoard(board.getLoginKey());
                                break;
                        }
                    }
                }
                , 12);
    }

    /**
     * Maps playMode 1, 2 and 3 to the radio, board and relay engines; any other value yields null.
     * After onDestroy the engine fields are null too.
     */
    private PlayerEngine currentPlayer() {
        int mode = playMode;
        if (mode == 1) {
            return radioPlayer;
        }
        if (mode == 2) {
            return boardPlayer;
        }
        if (mode == 3) {
            return relayPlayer;
        }
        return null;
    }

    /**
     * Entry point for callers: the board id and sort key travel as extras, and the caller's
     * request code receives resultDataExtra when this screen closes.
     */
    public static void launch(Activity activity, String boardId, String sortKey, int requestCode) {
        Intent intent = new Intent(activity, BoardDetailActivity.class);
        intent.putExtra(boardIdExtra, boardId);
        intent.putExtra(sortKeyExtra, sortKey);
        startForResult(activity, intent, requestCode);
    }

    /**
     * Request 114; this class passes board type 1 for the post and 2 for a comment.
     */
    void sendReport(int board_type, String board_id, String board_seq) {

        loadingDialog.show(this);
        HttpTask request = this.requestFactory.newTask(114, this.requestCallback);
        request.addParam("board_type", board_type);
        request.addParam("board_id", board_id);
        request.addParam("board_seq", board_seq);
        request.addParam("login_key", UserSession.instance.getLoginKey());
        request.execute(new String[0]);
    }

    /**
     * Request 117 with the current user's login key; the reply closes the screen.
     */
    void requestDeleteBoard() {
        loadingDialog.show(this);
        HttpTask request = this.requestFactory.newTask(117, this.requestCallback);
        request.addParam("board_id", boardId);
        request.addParam("login_key", UserSession.instance.getLoginKey());
        request.execute(new String[0]);
    }

    /**
     * Request 112 carries only the comment seq; the comment is already gone from the list when it
     * is sent.
     */
    void requestDeleteComment(String comment_seq) {
        loadingDialog.show(this);
        HttpTask request = this.requestFactory.newTask(112, this.requestCallback);
        request.addParam("comment_seq", comment_seq);
        request.execute(new String[0]);
    }

    /**
     * Request 107; shows the loading dialog, which handleBoardDetailResponse hides on every path
     * because hide is its first step.
     */
    void requestBoardDetail(String boardSeq) {//게시판상세보기
        loadingDialog.show(this);
        HttpTask request = this.requestFactory.newTask(107, this.requestCallback);
        request.addParam("board_id", boardSeq);
        request.addParam("login_key", UserSession.instance.getLoginKey());
        request.execute(new String[0]);
    }

    /**
     * Paging contract: nextKey -1 means no more pages and returns false without sending; an empty
     * key means page one and clears comments first; any other key appends. Returns true once a
     * request is sent, and callers use that to decide whether to show the loading dialog, which
     * this method never shows itself. Every caller here passes an empty key and a page size of 5.
     */
    boolean requestCommentList(String boardId, int pageSize, String nextKey) {//요청 댓글들
        // Uses nextKey.equals, so a null key throws rather than meaning page one.
        if (nextKey.equals("-1")) return false;

        if (AppUtils.isEmptyString(nextKey)) {
            comments.clear();
        }

        HttpTask request = this.requestFactory.newTask(110, this.requestCallback);
        request.addParam("board_id", boardId);
        request.addParam("login_key", UserSession.instance.getLoginKey());
        request.addParam("list_cnt", pageSize);
        request.addParam("nkey", nextKey);
        request.execute(new String[0]);

        return true;
    }

    /**
     * Request 109; hit_type 1 comes from the like button and 2 from the favorite toggle.
     */
    void requestLike(int hitType) {
        loadingDialog.show(this);
        HttpTask request = this.requestFactory.newTask(109, this.requestCallback);
        request.addParam("board_id", boardId);
        request.addParam("login_key", UserSession.instance.getLoginKey());
        request.addParam("hit_type", hitType);
        request.execute(new String[0]);
    }

    /**
     * Must run after setContentView because it looks up views by id. It wires the click targets,
     * draws the favorite state from the local board list, builds the comment adapter with its two
     * click listeners and starts observing the blocked set.
     */
    void initViews() {
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        ImageView ivBoardLike = (ImageView) findViewById(R.id.ivBoardLike);

        playButtonView = (ImageView) findViewById(R.id.ivPlay);
        LinearLayout llDownload = (LinearLayout) findViewById(R.id.llDownload);
        llDownload.setOnClickListener(clickListener);

        String boardIdText = AppUtils.encryptPrimary(boardId);
        // The local table is keyed by an int: an empty value after encryptPrimary becomes 0, and a
        // non-numeric one makes parseInt throw NumberFormatException.
        int intBoarId = Integer.parseInt(AppUtils.isEmptyString(boardIdText) ? "0" : boardIdText);
        // Favorite state on entry comes from the local BoardListDao, not the server, so it is
        // correct before the detail reply arrives.
        if (BoardListDao.existsBoard(this, intBoarId)) {
            llDownload.setBackgroundResource(R.drawable.btn_board_favorite_on);
            ivBoardLike.setBackgroundResource(R.drawable.ic_board_detail_like_on);
        } else {
            llDownload.setBackgroundResource(R.drawable.btn_board_favorite_off);
            ivBoardLike.setBackgroundResource(R.drawable.ic_board_detail_like_off);
        }

        findViewById(R.id.llTestPlay).setOnClickListener(clickListener);
        findViewById(R.id.tvSend).setOnClickListener(clickListener);
        findViewById(R.id.cvMoreComment).setOnClickListener(clickListener);
        findViewById(R.id.tvShare).setOnClickListener(clickListener);
        findViewById(R.id.ivBlock).setOnClickListener(clickListener);

        commentAdapter = new CommentAdapter(this);
        commentAdapter.setItemClickListener(commentDeleteListener);
        commentAdapter.setBlockClickListener(commentMenuListener);

        final BoardDetailActivity self = this;
        // The observer is tied to this activity as lifecycle owner and calls onBlockedSetChanged
        // with each new set.
        BlockManager.getInstance(this).blockedSet.observe(this, blocked -> self.onBlockedSetChanged(blocked));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * Completion callback for shareKakao: an error is logged; on success the intent the SDK
     * returned is started and its warning and argument messages are logged. Returns null to fit
     * the kotlin.Unit return type of the SDK callback.
     */
    private kotlin.Unit onKakaoLinkResult(LinkResult result, Throwable error) {
        if (error != null)
            Log.e(logTag, "카카오링크 보내기 실패", error);
        else if (result != null) {
            Log.d(logTag, "카카오링크 보내기 성공 " + result.getIntent());
            startActivity(result.getIntent());

            Log.w(logTag, "Warning Msg: " + result.getWarningMsg());
            Log.w(logTag, "Argument Msg: " + result.getArgumentMsg());
        }

        return null;
    }

    /**
     * Toggles this post's stream through PlayService and returns false only before the post has
     * loaded.
     */
    private boolean playCurrentBroadcast() {
        if (currentRadio == null) return false;

        TbRadioData activeRadio = PlayService.getCurrentRadio();
        // Same seq and dataType means the service already holds this post: state 1 starts it,
        // state 3 stops it, and any other state, such as 2, does nothing.
        if (activeRadio != null && currentRadio.seq == activeRadio.seq && currentRadio.dataType == activeRadio.dataType)
        {
            int playCode = PlayService.currentPlayState();
            if (playCode == 1)
                PlayService.startPlay(this, 1, currentRadio.seq, currentRadio.dataType);//재생시작
            else if (playCode == 3)
                PlayService.requestStop(this);//중지
        } else {
            // A different or absent service radio starts this stream, and currentRadio is saved to
            // ConfigPrefs as Gson JSON.
            PlayService.startPlay(BoardDetailActivity.this, 1, currentRadio.seq, currentRadio.dataType);

            // Save the played radio data
            ConfigPrefs.setPlayBoardData(BoardDetailActivity.this, new Gson().toJson(currentRadio));
        }

        return true;
    }

    /**
     * Releases all three local engines before opening CommentActivity; onActivityResult reloads
     * the comments when it returns.
     */
    private void openComments() {
        if (radioPlayer != null) radioPlayer.release();
        if (boardPlayer != null) boardPlayer.release();
        if (relayPlayer != null) relayPlayer.release();

        CommentActivity.launch(this, boardId, commentRequestCode);
    }

    /**
     * Guests go to LoginActivity. Otherwise it flips the favorite, saves it in FavoriteStore,
     * broadcasts it through FavoriteReceiver, tells the server with hit_type 2, redraws the
     * buttons at once and shows a matching toast.
     */
    private void toggleFavorite() {
        if (!AppUtils.hasAccountIds()) {
            openActivity(this, LoginActivity.class);
            return;
        }

        if (board == null) return;
        RadioRepository repo = RadioRepository.instance;
        TbRadioData radio = repo.fromQuery(repo.toQuery(board));
        // A fresh TbRadioData is built rather than changing currentRadio; its flag is the opposite
        // of the local table's state, e.g. a board missing locally becomes a favorite.
        radio.favorite = !BoardListDao.existsBoard(this, Integer.parseInt(AppUtils.encryptPrimary(boardId)));
        FavoriteStore.save(this, radio);
        FavoriteReceiver.sendFavoriteChange(this, radio);
        requestLike(2);
        updateLikeButtons(radio);
        showToast(radio.favorite ? R.string.register_favorite : R.string.unregister_favorite, Toast.LENGTH_SHORT);
    }

    /**
     * Guests go to LoginActivity; the like icons and count change only when the 109 reply arrives.
     */
    private void toggleLike() {
        if (!AppUtils.hasAccountIds()) {
            openActivity(this, LoginActivity.class);
            return;
        }

        requestLike(1);
    }

    /**
     * Writer-only menu: the result code is the id of the tapped row, llModify opens the editor and
     * llDelete the delete confirmation; any other row or a cancel only closes the menu.
     */
    private void showMoreMenu() {
        dismissMoreMenu();
        moreMenuDialog = new MenuDialog(this, MenuDialog.BOARD_TYPE);
        moreMenuDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int which, int code) {
                dismissMoreMenu();
                if (which != 1) return;
                if (code == R.id.llModify)
                    showModifyEditor();
                else if (code == R.id.llDelete)
                    showDeleteConfirm();
            }
        });
        moreMenuDialog.show();
    }

    /**
     * Nulling after dismiss lets showMoreMenu and the menu's own callback both call this; a second
     * call does nothing.
     */
    void dismissMoreMenu() {
        if (moreMenuDialog != null) {
            moreMenuDialog.dismiss();
            moreMenuDialog = null;
        }
    }

    void dismissBoardEditor() {
        if (boardEditor != null) {
            boardEditor.closeDialog();
            boardEditor = null;
        }
    }

    void dismissConfirmPopup() {
        if (confirmPopup != null) {
            confirmPopup.hideDialog();
            confirmPopup = null;
        }
    }

    /**
     * Popup type 13 asks for confirmation; only which == 1 sends request 117.
     */
    void showDeleteConfirm() {
        dismissConfirmPopup();
        confirmPopup = new CommonDialog(this, 13);
        confirmPopup.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int which, int code) {
                dismissConfirmPopup();
                if (which == 1) requestDeleteBoard();
            }
        });
        confirmPopup.showDialog();
    }

    /**
     * The editor is seeded with the loaded board; on confirm it returns values keyed title,
     * contents, broadcast_name, broadcast_url and img_url_1, which sendModify reads.
     */
    void showModifyEditor() {
        dismissBoardEditor();
        boardEditor = new BroadModifyDialog(this, board);
        boardEditor.setResultListener(new BroadModifyDialog.ResultListener() {
            @Override
            public void onResult(int which, HashMap<String, String> result) {
                dismissBoardEditor();
                if (which == 1) sendModify(result);
            }
        });
        boardEditor.open();
    }


    void sendModify(HashMap<String, String> result) {
        loadingDialog.show(this);
        HttpTask request = this.requestFactory.newTask(108, this.requestCallback);
        String title = result.get("title"),
                contents = result.get("contents"),
                broadcast_name = result.get("broadcast_name"),
                broadcast_url = result.get("broadcast_url");
        String img1 = result.get("img_url_1");

        int player_type = 3, play_type = 1, min_ver = 0, max_ver = 0;
        request.addParam("login_key", UserSession.instance.getLoginKey());
        request.addParam("board_id", boardId);
        request.addParam("title", AppUtils.decryptPrimary(title));
        request.addParam("contents", AppUtils.decryptPrimary(contents));
        request.addParam("broadcast_name", AppUtils.decryptPrimary(broadcast_name));

        request.addParam("icon_url|image/*", img1);
        request.addParam("broadcast_url", AppUtils.decryptPrimary(broadcast_url));
        request.addParam("player_type", player_type);
        request.addParam("play_type", play_type);
        request.addParam("sort_key", sortKey);
        request.addParam("min_ver", min_ver);
        request.addParam("max_ver", max_ver);
        request.execute(new String[0]);
    }


    /**
     * Checks login, non-empty text and board id in that order, then sends request 111 with the
     * user's nickname and photo URL from UserSession.
     */
    void sendComment(String board_id) {
        if (!AppUtils.hasAccountIds()) {
            openActivity(this, LoginActivity.class);
            return;
        }

        EditText etComment = (EditText) findViewById(R.id.etComment);
        String comment = etComment.getText().toString();
        if (AppUtils.isEmptyString(comment)) {
            showToast(R.string.contents_empty_toast, Toast.LENGTH_SHORT);
            return;
        }

        if (AppUtils.isEmptyString(boardId)) {
            showToast(R.string.bad_access, Toast.LENGTH_SHORT);
            closeActivity();
            return;
        }

        loadingDialog.show(this);
        // The input is cleared as soon as the request goes out, before the reply, so a failed send
        // leaves the box empty.
        etComment.setText("");
        HttpTask request = this.requestFactory.newTask(111, this.requestCallback);
        request.addParam("board_id", board_id);
        UserSession session = UserSession.instance;
        request.addParam("login_key", session.getLoginKey());
        request.addParam("nickname", AppUtils.decryptPrimary(session.getNickname()));
        request.addParam("photo_url", AppUtils.decryptPrimary(session.getPhotoUrl()));
        request.addParam("comment", AppUtils.decryptPrimary(comment));
        request.execute(new String[0]);
    }

    /**
     * Opens PlayActivity with request code 4 for the mini player's radio, and only when it has one
     * and RadioRepository still finds it.
     */
    void openPlayScreen() {
        if (miniPlayerView.radioSeq > 0) {
            RadioRepository repo = RadioRepository.instance;
            TbRadioData radio = repo.findRadio(this, miniPlayerView.radioSeq, miniPlayerView.radioDataType);
            if (radio == null) return;
            AppUtils.isRestrictedCode(radio.linkType);
            PlayActivity.launchForResult(this, miniPlayerView.radioSeq, miniPlayerView.radioDataType, 4);
        }
    }

    /**
     * Shares the post's stream: code 0 goes straight to shareKakao; other codes first ask request
     * 116 for a share key, build the share link from the returned message, then send it to
     * KakaoTalk (1) or copy it to the clipboard (2).
     */
    void shareBoard(final int code) {
        if (board == null) return;

        RadioRepository repo = RadioRepository.instance;
        final TbRadioData radio = repo.fromQuery(repo.toQuery(board));
        // The path sent to the share service is uplay for dataType 2 and play for any other type.
        String urlPath = radio.dataType != 2 ? "play" : "uplay";

        if (code == 0) {
            shareKakao(radio, urlPath);
            return;
        }

        loadingDialog.show(this);
        HttpTask request = requestFactory.newTask(116, new HttpTask.Callback() {
            @Override
            public void onResult(HttpTask request, int requestId, String result) {
                if (requestId == 116) {
                    loadingDialog.hide();
                    ApiResult apiResult = ApiResult.parse(result);
                    if (apiResult == null) {
                        AppUtils.showNetworkError(BoardDetailActivity.this);
                        return;
                    }

                    // A nonzero code or an empty message leaves no key to build a link from, so a
                    // toast replaces the share.
                    if (apiResult.resultCode != 0 || apiResult.message.isEmpty()) {
                        showToast(R.string.share_not_available, Toast.LENGTH_SHORT);
                        return;
                    }

                    String shareLink = String.format("https://share.example/share/%s", apiResult.message);

                    // Codes other than 1 and 2 build the link and then do nothing with it.
                    switch (code) {
                        case 1:
                            KakaoShareHelper.instance.shareToTalk(BoardDetailActivity.this, shareLink, radio.title, radio.iconUrl);
                            break;
                        case 2:
                            KakaoShareHelper copyHelper = KakaoShareHelper.instance;
                            boolean success = copyHelper.copyToClipboard(BoardDetailActivity.this, shareLink);
                            showToast(success ? R.string.copy_clipboard_success : R.string.copy_clipboard_fail, Toast.LENGTH_SHORT);
                            break;
                    }
                }
            }
        });
        request.addParam("app_key", "YOUR_APP_KEY");
        request.addParam("path", urlPath);
        request.addParam("id", radio.seq);
        request.addParam("ad", "1");
        request.execute(new String[0]);
    }

    /**
     * Checks KakaoShareHelper.isAvailable first and shows a toast when sharing cannot run; the
     * outcome arrives in onKakaoLinkResult.
     */
    void shareKakao(final TbRadioData radio, String urlPath) {
        KakaoShareHelper helper = KakaoShareHelper.instance;
        if (!helper.isAvailable(this)) {
            showToast(R.string.kakao_not_available, Toast.LENGTH_SHORT);
            return;
        }

        final BoardDetailActivity self = this;
        helper.shareKakao(this, radio.title, radio.iconUrl, radio.link, urlPath, String.valueOf(radio.seq),
                (result, error) -> self.onKakaoLinkResult(result, error));
    }


    /**
     * Mini player play button, driven by miniPlayerView.playState: 3 stops at once, 2 asks through
     * popup type 3 before stopping, and 1 checks the network, the repository and the radio's link
     * type before starting. A radioSeq of 0 or less means there is nothing to play, so only a
     * toast appears.
     */
    void onPlayButtonClick() {
        if (miniPlayerView.radioSeq > 0) {
            if (miniPlayerView.playState == 3)
                PlayService.requestStop(this);//중지실행
            else if (miniPlayerView.playState == 2) {
                final CommonDialog popupPlayStop = new CommonDialog(BoardDetailActivity.this, 3);
                popupPlayStop
                        .setListener(new BaseDialog.ResultListener() {
                            @Override
                            public void onResult(int which, int popupType) {
                                popupPlayStop.hideDialog();
                                if (which == 1)
                                    PlayService.requestStop(BoardDetailActivity.this);
                            }
                        });
                popupPlayStop.showDialog();
            } else if (miniPlayerView.playState == 1) {
                // Network Status Check
                if (!AppUtils.checkNetworkAvailable(this))
                    return;
                RadioRepository repo = RadioRepository.instance;
                TbRadioData radio = repo.findRadio(this, miniPlayerView.radioSeq, miniPlayerView.radioDataType);
                if (radio == null) return;
                // A true result from isRestrictedCode for the radio's link type stops the start
                // here.
                if (AppUtils.isRestrictedCode(radio.linkType))
                    return;
                PlayService.startPlay(this, 1, miniPlayerView.radioSeq, miniPlayerView.radioDataType);

            }
        } else {
            showToast(R.string.msg_not_exist_broadcast, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Called by PlayStateCallback and after the detail reply; the big icon changes only for this
     * post, while the mini player always refreshes.
     */
    private void onPlayStateChanged(int state) {
        updatePlayIcon(state);
        miniPlayerView.refresh(this);
    }

    private void onPlayTitleChanged(int seq, String title, int type) {
        // Updates the mini player title when the seq or the data type matches, and skips setText
        // when the text is already the same.
        if (miniPlayerView.radioSeq == seq || miniPlayerView.radioDataType == type) {
            miniPlayerView.titleText.setVisibility(View.VISIBLE);
            if (!miniPlayerView.titleText.getText().toString().equals(title))
                miniPlayerView.titleText.setText(title);
        }
    }

    /**
     * Replaces any open share dialog; on type 1 the dialog's code goes to shareBoard, and the
     * dialog is dismissed for every result.
     */
    void showShareDialog() {
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }

        shareDialog = new ShareDialog(this);
        shareDialog.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int type, int code) {
                if (shareDialog != null) shareDialog.dismiss();
                if (type == 1) {
                    shareBoard(code);
                }
            }
        });
        shareDialog.show();
    }

    /**
     * Passes the banner container's current height to VolumeDialog; it is 0 before layout.
     */
    void showVolumeDialog() {
        int y = findViewById(R.id.llBanner).getHeight();
        VolumeDialog dlg = new VolumeDialog(this, 1, y);
        dlg.show();
    }

    /**
     * Releases all three engines but keeps the fields, unlike onDestroy which also nulls them.
     */
    void stopAllPlayers() {
        if (radioPlayer != null)
            radioPlayer.release();
        if (relayPlayer != null)
            relayPlayer.release();
        if (boardPlayer != null)
            boardPlayer.release();
    }

    /**
     * Mirrors the service's play state on the big icon, but only for this post.
     */
    void updatePlayIcon(int playstate) {
        TbRadioData radio = PlayService.getCurrentRadio();
        // Nothing changes before the post is loaded or while the service has no radio, and states
        // for any other radio, compared by seq and dataType, are ignored.
        if (radio == null || currentRadio == null) return;
        if (radio == null || currentRadio.seq != radio.seq || currentRadio.dataType != radio.dataType)
            return;

        // The old animation is cancelled before every switch, so a state other than 2 never leaves
        // the loading spinner running.
        if (playAnimation != null) {
            playAnimation.cancel();
            playAnimation = null;
        }
        switch (playstate) {
            case 1:
                playButtonView.setBackgroundResource(R.drawable.ic_play_large);
                break;
            case 2:
                playAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_play);
                playButtonView.setBackgroundResource(R.drawable.loading);
                playButtonView.startAnimation(playAnimation);
                break;
            case 3:
                playButtonView.setBackgroundResource(R.drawable.ic_stop_large);
                break;
            default:
        }
    }

    /**
     * Any return from CommentActivity reloads the first page regardless of resultCode; the empty
     * key always sends, so the loading dialog is shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == commentRequestCode) {
            if (requestCommentList(boardId, 5, ""))
                loadingDialog.show(BoardDetailActivity.this);
        }
    }

    /**
     * Routed through closeActivity so the back key also sets the result.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Sets the result before finishing: RESULT_OK with resultIntent only after an edit or delete
     * reply, otherwise RESULT_CANCELED.
     */
    @Override
    public void closeActivity() {
        setResult(resultChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED, resultIntent);
        super.closeActivity();
    }

    /**
     * Builds the request factory and loading dialog first, validates the board id, registers
     * receivers, sets up views, banner, mini player and engine listeners, and only then sends the
     * detail and comment requests so their replies find the adapter and views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_detail);

        requestFactory = new HttpTaskManager(this);
        loadingDialog = new LoadingDialog();

        boardId = getIntent().getStringExtra(boardIdExtra);
        sortKey = getIntent().getStringExtra(sortKeyExtra);
        // A missing or empty id closes at once; the early return skips receiver registration,
        // which onDestroy's null checks allow for.
        if (AppUtils.isEmptyString(boardId)) {
            this.showToast(R.string.bad_access, Toast.LENGTH_SHORT);
            this.closeActivity();
            return;
        }

        // Only the value uplay turns on autoplay for when the detail reply arrives.
        if (getIntent().hasExtra("extra_scheme_type"))
            fromScheme = getIntent().getStringExtra("extra_scheme_type").equals("uplay");

        // Play-state broadcasts reach onPlayStateChanged and onPlayTitleChanged through
        // PlayStateCallback.
        playStateReceiver = new PlayStateCallback();
        playStateReceiver.register(this);
        themeReceiver = new ChangeThemeReceiver();

        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int previous, int current) {
                applyThemeColor();
            }
        });

        favoriteReceiver = new FavoriteReceiver();
        favoriteReceiver.register(this);
        favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
            @Override
            public void onFavoriteChanged(TbRadioData updated) {
                // Favorite changes made elsewhere are applied only when they match this post by
                // seq and dataType.
                if (currentRadio != null && currentRadio.seq == updated.seq && currentRadio.dataType == updated.dataType) {
                    currentRadio.favorite = updated.favorite;
                    updateLikeButtons(currentRadio);
                }
            }
        });

        // initViews must run before applyThemeColor and the requests, since it wires the views and
        // the comment adapter they use.
        initViews();
        applyThemeColor();

        loadBanner();

        // miniPlayerView.init must come first, since its buttons and title are used on the next
        // lines.
        miniPlayerView.init(this, this);
        miniPlayerView.playButton.setOnClickListener(clickListener);
        miniPlayerView.volumeButton.setOnClickListener(clickListener);
        miniPlayerView.titleLayout.setOnClickListener(clickListener);

        // Single-line marquee with the view selected lets a long station title scroll instead of
        // wrapping.
        miniPlayerView.titleText.setSingleLine(true);
        miniPlayerView.titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        miniPlayerView.titleText.setSelected(true);

        // Each engine reports its states to updatePlayIcon through its own listener.
        radioPlayer.setStateListener(radioListener);
        boardPlayer.setStateListener(boardListener);
        relayPlayer.setStateListener(relayListener);

        // The detail request shows the loading dialog itself; requestCommentList does not, so the
        // dialog is shown here when a request went out.
        requestBoardDetail(boardId);

        if (requestCommentList(boardId, 5, ""))
            loadingDialog.show(this);
    }

    /**
     * Unregisters the receivers, releases and nulls the engines so currentPlayer returns null
     * afterwards, destroys the banner and cancels the loading animation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
        if (playStateReceiver != null) {
            playStateReceiver.unregister(this);
            playStateReceiver = null;
        }
        if (localeReceiver != null) {
            localeReceiver.unregister(this);
            localeReceiver = null;
        }
        if (favoriteReceiver != null) {
            favoriteReceiver.unregister(this);
            favoriteReceiver = null;
        }

        // Engines are released and nulled only here; stopAllPlayers and openComments release
        // without nulling.
        if (radioPlayer != null) {
            radioPlayer.release();
            radioPlayer = null;
        }
        if (boardPlayer != null) {
            boardPlayer.release();
            boardPlayer = null;
        }
        if (relayPlayer != null) {
            relayPlayer.release();
            relayPlayer = null;
        }
        if (adBanner != null) {
            adBanner.destroy();
        }
        if (playAnimation != null) {
            playAnimation.cancel();
            playAnimation = null;
        }
    }

    /**
     * Rechecks ownership of the loaded post so the more and block buttons match whoever is logged
     * in on return, for example from LoginActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (board != null) {
            ImageView ivMore = (ImageView) findViewById(R.id.ivMore);
            ImageView ivBlock = (ImageView) findViewById(R.id.ivBlock);

            if (UserSession.instance.getLoginKey().equals(board.getLoginKey())) {
                ivMore.setVisibility(View.VISIBLE);
                ivBlock.setVisibility(View.GONE);
            } else {
                ivMore.setVisibility(View.GONE);
                ivBlock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Saves boardId under the same key as the intent extra; onCreate reads the id from the intent,
     * not from the saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(boardIdExtra, boardId);
    }

    /**
     * Without a banner id, or on a premium plan, the container is emptied and resized; otherwise
     * BannerAdController loads into it, and the listener resizes after a load or clears and
     * resizes after a failure.
     */
    void loadBanner() {
        String bannerId = AppConfig.getBannerAdId(this);
        final ViewGroup adRoot = (ViewGroup) findViewById(R.id.llBanner);
        if (!bannerId.isEmpty() && !AppUtils.isPremiumPlan(this)) {
            adBanner = new BannerAdController();
            adBanner.loadBanner(this, adRoot, bannerId, new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    resizeBanner();
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError adError) {
                    // On failure the partial ad view is removed first so resizeBanner leaves an
                    // empty container.
                    adRoot.removeAllViews();
                    resizeBanner();
                    super.onAdFailedToLoad(adError);
                }
            });
        } else {
            adRoot.removeAllViews();
            resizeBanner();
        }
    }

    /**
     * Forwards play-service broadcasts to this activity: state changes go to onPlayStateChanged
     * and title changes to onPlayTitleChanged, while onYoutubeClosed events are ignored.
     */
    class PlayStateCallback extends PlayStateReceiver {
        @Override
        public void onStateChanged(int type, int state, int idx) {
            onPlayStateChanged(state);
        }

        @Override
        public void onTitleChanged(int idx, String title, int type) {
            onPlayTitleChanged(idx, title, type);
        }

        @Override
        public void onYoutubeClosed(int idx) {

        }


    }
}
