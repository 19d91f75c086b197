/*
 * Shows a paged list of board posts loaded from a server, with an all/mine tab, a latest/popular
 * sort, a post dialog, a mini player box and an optional banner. loadBoards builds request 105
 * from the tab, sort, page size and the stored next and sort keys. requestCallback sends the reply
 * to handleBoardListResponse, which stores the new keys and appends the parsed rows to board and
 * the adapter. A full reload clears board, sets isRequest and shows the loading dialog; paging
 * from the scroll listener leaves isRequest false and only uses the adapter's loading footer.
 * Receivers registered in onCreate keep the list and player box current and are unregistered in
 * onDestroy.
 */
package com.cynedor.wowradio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.PlayStateReceiver;
import com.cynedor.wowradio.system.RadioSelectReceiver;
import com.cynedor.wowradio.ui.custom.CornerTextView;

import adapter.BoardAdapter;
import listener.ItemClickListener;
import listener.LoadMoreListener;

import ad.BannerAdController;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import block.BlockManager;
import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.LoadingDialog;
import app.dialog.VolumeDialog;
import app.model.BoardListData;
import app.player.PermissionHelper;
import app.prefs.ConfigPrefs;
import repository.RadioRepository;
import session.UserSession;
import app.util.ApiResult;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.MiniPlayerView;

import broadcast.dialog.BroadRegisterDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * selectTab, sortType, nextKey, sortKey, board and isRequest are shared by the click, scroll,
 * load-more and network callbacks, so they must change only through loadBoards and
 * handleBoardListResponse.
 */
public class BoardActivity extends BaseActivity  {

    /**
     * Log tag used when a list response fails to parse.
     */
    static String TAG = "BoardActivity";
    // 방 상세 페이지 요청 코드
    public static int detailRequestCode = 57;

    // 정렬 버튼
    TextView titleHitTextView, titleRecentTextView;
    // 도움말 버튼
    CornerTextView titleReloadTextView;
    // 탭 뷰 (전체/내 글)
    CornerTextView tabOnAirView, tabAllView;
    LinearLayout tabSettingView;
    // 구분선
    View separatorView;

    private SwipeRefreshLayout refreshLayout;

    // 플레이 박스
    private MiniPlayerView playBox = new MiniPlayerView();
    private PlayStateListener playStateReceiver; // 라디오 상태 변경 알림 수신기

    // 리스트
    private BoardAdapter adapter = null;
    private RecyclerView recyclerView;
    private ChangeThemeReceiver themeReceiver;
    private LinearLayoutManager layoutManager;

    // 로딩창
    private LoadingDialog loadingDialog;

    // 배너
    BannerAdController bannerAd;

    /**
     * Starts at 0, a value neither sort button uses, so the first loadBoards call in onCreate
     * never looks like a repeat of the current sort.
     */
    private int sortType = 0;   // 리스트 보기 정렬, 1: 최신순, 2: 인기순
    private int selectTab = 1;  // 1 : 전체, 2 : 내 글
    /**
     * Remembers the "all" tab's sort, because the "mine" tab forces sort 1; cvShowAll restores it.
     */
    private int lastSort = 0;   // 마지막 정렬

    // 다음 데이터 키
    private String nextKey = "";
    // 정렬 키
    private String sortKey = "";
    // 방 목록
    private ArrayList<BoardListData> board = new ArrayList<>();
    // 한번에 받아올 리스트 갯수
    private int remainSize = 0;

    // 요청 보낸 상태
    private boolean isRequest = false;

    // 네트워크 팩토리
    private HttpTaskManager requestFactory;

    // 팝업: 글 등록 팝업
    private BroadRegisterDialog writeDialog = null;

    /**
     * Has the list redrawn when a radio is selected elsewhere.
     */
    private RadioSelectReceiver radioSelectReceiver; // 라디오 선택 알림 수신기

    // 리스너
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case is a view id that bindViews or the play box wires to this listener.
            switch (v.getId()) {
                case R.id.btnBack:
                    closeActivity();
                    break;
                case R.id.cvBoardRegister:
                    onRegisterClicked();
                    break;
                case R.id.cvShowAll:
                    // Returns to the "all" tab with its last sort and an empty key, which makes a
                    // full reload unless the tab and sort are unchanged.
                    loadBoards("", 1, lastSort, remainSize, false);
                    break;
                case R.id.cvShowMine:
                    showMyBoards();
                    break;
                case R.id.cvHelp:
                    openHelp();
                    break;
                case R.id.tvSortHit:
                    // The "mine" tab has no popular sort, so this button does nothing there.
                    if(selectTab == 2) {
                        return;
                    }
                    loadBoards("", selectTab, 2, remainSize, false);
                    break;
                case R.id.tvSortRecent:
                    loadBoards("", selectTab, 1, remainSize, false);
                    break;
                case R.id.btnPlayBoxPlay:
                    onPlayClicked();
                    break;
                case R.id.liPlayBoxTitle:
                    openPlayScreen();
                    break;
                case R.id.btnPlayBoxVolume:
                    showVolumeDialog();
                    break;
            }
        }
    };

    // 도움말 열기
    private void openHelp() {
        AppUtils.openViewUri(this, "https://app-help.example/help/board.html");
    }

    // 마지막 항목 근처까지 스크롤되면 다음 데이터 요청
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The adapter check prevents a second load-more from starting while the footer is
            // already loading.
            if(adapter !=null && !adapter.isLoading())
            {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // With 32 items the threshold is 30, so paging starts once position 30 or later is
                // visible.
                int itemTotalCount = adapter.getItemCount()-2;
                // 로딩중이 아니고, 마지막 아이템 뷰가 전체 아이템 수 보다 -2 이상이면 다음 요청을 보냄
                if(remainSize<=adapter.getItemCount() && lastVisibleItemPosition >= itemTotalCount && !nextKey.equals("-1")){
                    adapter.startLoading(BoardActivity.this.recyclerView);
                }
            }
        }
    };

    // 방 상세 페이지로 진입
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Guards against stale positions, for example a click that arrives after board was
            // cleared by a reload.
            if (!AppUtils.isValidIndex(board, position)) {
                return;
            }

            BoardListData data = board.get(position);
            // sortKey is passed along so the detail screen uses the same sort context as this
            // list.
            BoardDetailActivity.launch(BoardActivity.this, data.getBoardId(), sortKey,  detailRequestCode);
        }
    };

    // 더 보기 처리
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // 다음 페이지를 20개씩 가져온다.
            loadBoards(nextKey, selectTab, sortType, 20, false);
        }
    };
        // 서버 결과 수신 핸들러 (104: 방 등록, 105: 방 목록)
    HttpTask.Callback requestCallback = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int taskId, String response) {
            // The ids match the ones given to requestFactory.newTask in submitBoardRegistration
            // (104) and loadBoards (105).
            switch (taskId) {
                case 104:
                    handleRegisterResponse(response);
                    break;
                case 105:
                    handleBoardListResponse(response);
                    break;
            }
        }
    };

    /**
     * The "mine" list needs a login key, so users without account ids are sent to LoginActivity
     * instead.
     */
    private void showMyBoards() {
        if(!AppUtils.hasAccountIds()) {
            BaseActivity.openActivity(this, LoginActivity.class);
            return;
        }
        loadBoards("", 2, sortType, remainSize, false);
    }


    /**
     * Forwards player broadcasts to the player box and list; YouTube close events are ignored
     * here.
     */
    class PlayStateListener extends PlayStateReceiver {
        @Override
        public void onStateChanged(int stationId, int state, int type) {
            refreshPlayState(state, type);
        }

        @Override
        public void onTitleChanged(int radioId, String title, int radioType) {
            updatePlayBoxTitle(radioId, title, radioType);
        }

        @Override
        public void onYoutubeClosed(int state) {
        }
    }

    // 라디오 상태가 변경된 경우
    private void refreshPlayState(int state, int type) {
        // The list is redrawn only for these state and type values, presumably so rows showing
        // play status update; the player box is refreshed on every change.
        if(type == 2 && (state == 3 || state == 1)) {
            // 목록 갱신
            adapter.notifyDataSetChanged();
        }
        playBox.refresh(this);
    }


    // 플레이어 타이틀 갱신
    private void updatePlayBoxTitle(int stationId, String producerName, int playerType) {
        // Returns only when both the id and the type differ from the player box, so a match on
        // either one updates the title.
        if (playBox.radioId != stationId && playBox.radioType != playerType) {
            return;
        }
        playBox.titleView.setVisibility(View.VISIBLE);
        // setText is skipped when the text is unchanged.
        if (!playBox.titleView.getText().toString().equals(producerName)) {
            playBox.titleView.setText(producerName);
        }
    }

    // 방 보기 데이터 처리 결과
    private void handleBoardListResponse(String res_lessonlist) {
        // Replies can arrive after the activity is closing; touching views or dialogs then is
        // avoided.
        if(isFinishing()) {
            return;
        }
        if(isDestroyed()) {
            return;
        }

        if(adapter == null) {
            return;
        }

        // An empty or null response ends the load-more footer and the spinner here, and a full
        // reload also clears isRequest and closes the loading dialog.
        if (res_lessonlist == null || res_lessonlist.length() == 0) {
            adapter.hideLoading();
            refreshLayout.setRefreshing(false);
            if(isRequest) {
                isRequest = false;
                loadingDialog.dismiss();
            }
            AppUtils.showNetworkError(this);
            return;
        }

        // Any parse error is logged and swallowed; the finally block still clears the loading
        // state.
        try {

            JSONObject json = new JSONObject(res_lessonlist);
            int res_code = json.getInt("res_code");
            String res_msg = json.getString( "res_msg" );
            // A non-zero result code leaves board and the keys untouched; the return still runs
            // the finally block.
            if (res_code != 0) {
                return;
            }

            // nkey becomes the next-page key, and "-1" stops further paging; sort_key is kept and
            // sent back with later requests, including full reloads.
            nextKey = json.getString("nkey");
            sortKey = json.getString("sort_key");

            // size is the count before this reply: 0 means board was just cleared by a full reload
            // (or the first load), otherwise this is a further page.
            int size = board.size();
            JSONArray arr = json.getJSONArray( "json" );

            Gson gson = new Gson();
            // 방 정보 목록
            for( int i = 0; i < arr.length(); i++ ) {
                BoardListData data = gson.fromJson(arr.get(i).toString(), BoardListData.class );
                board.add(data);
                // For a later page, each row is appended to the adapter one by one. For a first
                // page, the whole list is handed over once after the loop.
                if(size!=0) {
                    adapter.addItem(data);
                }
            }

            // 처음 로드인 경우
            if(size == 0) {
                adapter.setItems(board);
            }
        } catch (Exception e) {
            Log.d(TAG, "cmdBoardGetList: "+e.getLocalizedMessage());
        } finally {
            // isRequest is set only for full reloads, so it tells which UI to close: the spinner
            // and loading dialog, or the load-more footer.
            if(isRequest) {
                isRequest = false;
                refreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }else {
                adapter.hideLoading();
            }
        }
    }

    // 글 등록 결과 처리
    private void handleRegisterResponse(String res_boardreg) {
        // The loading dialog shown in submitBoardRegistration is closed before the reply is
        // checked, so every outcome hides it.
        loadingDialog.dismiss();

        // A null ApiResult is treated as a network failure; a non-zero code shows the server's
        // message.
        ApiResult result = ApiResult.parse( res_boardreg );
        if(result ==null ) {
            AppUtils.showNetworkError(this);
            return;
        }

        if (result.resultCode != 0) {
            AppUtils.showMessageDialog( this, "", result.message);
            return;
        }
        Toast.makeText(this, R.string.reg_completed, Toast.LENGTH_LONG).show();
        // The write dialog is already dismissed by its listener before submitting; this call is
        // harmless because dismissWriteDialog checks for null.
        dismissWriteDialog();
    }

    // 차단된 목록 적용
    private void applyCheckedSet(Set checkedSet) {
        // The block list may emit before the adapter exists, so a null adapter is skipped.
        if(adapter != null) {
            adapter.setHiddenIds(checkedSet);
        }
    }

    // 액티비티 결과 처리
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 방상세 액티비티 결과 처리
        if (requestCode == detailRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                // 처리 결과
                int ret = data.getIntExtra(BoardDetailActivity.resultDataExtra, -1);
                // Results 1 and 2 from the detail screen force a full reload, because force makes
                // loadBoards discard the passed key.
                if (ret == 1 || ret == 2) {
                    loadBoards(nextKey, selectTab, sortType, remainSize, true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board);

        // 고유 정보 검사
        if(UserSession.instance.isNotLoaded() && !ConfigPrefs.getPrefPayMode(this).isEmpty()) {
            UserSession.instance.restoreSession(this, AppUtils.encryptPrimary( ConfigPrefs.getPrefPayMode(this) ));
        }

        // 멤버 초기화
        requestFactory = new HttpTaskManager(this);
        loadingDialog = new LoadingDialog();

        // 테마 변경 브로드케스트 수신기 설정
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int prevTheme, int newTheme) {
                applyThemeColors();
            }
        });

        // 라디오 상태 변경 수신기 설정
        playStateReceiver = new PlayStateListener();
        playStateReceiver.register(this);

        // 라디오 선택 수신기 설정
        radioSelectReceiver = new RadioSelectReceiver();
        radioSelectReceiver.register(this);
        radioSelectReceiver.setListener(new RadioSelectReceiver.SelectListener() {
            @Override
            public void onRadioSelected(TbRadioData data) {
                // 목록을 리프레시한다
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The play box is bound before its buttons get the shared click listener, since those
        // views come from bind.
        playBox.bind(this, this);
        playBox.playButton.setOnClickListener(mClickListener);
        playBox.volumeButton.setOnClickListener(mClickListener);
        playBox.titleArea.setOnClickListener(mClickListener);

        playBox.titleView.setSingleLine(true);
        playBox.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // setSelected(true) is needed for marquee scrolling to run on a single-line TextView.
        playBox.titleView.setSelected(true);

        // 모바일 앱 테마 적용
        applyThemeColors();

        // 데이터 처리를 위한 객체들 설정
        bindViews();

        // 배너 설정
        setupBanner();

        // 한번에 호출할 사이즈 계산
        int pageSize = (int)((AppUtils.getScreenHeight(this)-(getResources().getDimension(R.dimen.main_top_bar_height)+getResources().getDimension(R.dimen.play_box_height)))/getResources().getDimension(R.dimen.radio_list_row_height));
        // Up to 30 rows give 30. Above that the count is rounded up to the next ten: 42 gives 50,
        // and exactly 40 also gives 50.
        remainSize = pageSize>30?(pageSize/10+1)*10:30;

        // 최신순
        loadBoards(nextKey, 1, 1, remainSize, false);
    }

    // 화면 해제
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 테마변경 수신 해제
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }

        // 라디오 상태 변경 수신 해제
        if(playStateReceiver!=null) {
            playStateReceiver.unregister(this);
            playStateReceiver = null;
        }

        // The scroll listener is removed so it no longer refers to this activity's adapter after
        // destroy.
        if(recyclerView!=null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        // 라디오 선택 수신 해제
        if(radioSelectReceiver!=null){
            radioSelectReceiver.unregister(this);
            radioSelectReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper permissionHelper = PermissionHelper.instance;
        // When the storage permission is granted, the gallery request from an open write dialog
        // continues; with no dialog open, nothing happens.
        if(permissionHelper.checkRequestResult( requestCode, permissions, grantResults, permissionHelper.storagePermissionType() )) {
            // 갤러리 오픈
            if( writeDialog !=null ) {
                writeDialog.openGallery();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 글 등록 핸들러
    void onRegisterClicked() {
        // 회원 확인
        if(!AppUtils.hasAccountIds()) {
            BaseActivity.openActivity(this, LoginActivity.class);
            return;
        }

        // Closes any earlier dialog first, so at most one write dialog is open and writeDialog
        // always refers to it.
        dismissWriteDialog();


        // 글 등록 팝업 활성화
        writeDialog  = new BroadRegisterDialog(this);
        writeDialog.setListener2(new BroadRegisterDialog.DialogListener() {
            @Override
            public void onResult(int type, HashMap<String,String> params) {
                dismissWriteDialog();
                // 등록
                if(type == 1) {
                    submitBoardRegistration(params);
                }
            }
        });
        writeDialog.showDialog();
    }

    void dismissWriteDialog() {
        // 글 등록 팝업 해제
        if(writeDialog!=null) {
            writeDialog.cancelDialog();
        }
        // Cleared even when null so later checks such as onRequestPermissionsResult see that no
        // dialog is open.
        writeDialog = null;
    }

    // 테마 색상 적용
    void applyThemeColors() {
        // Used both at startup and when a theme-change broadcast arrives, so the title bar, play
        // box and status bar follow the current primary color.
        int color = AppUtils.getPrimaryColor( this );
        ViewGroup vgTitle = findViewById(R.id.vgTitle);
        RelativeLayout vgPlayBox = findViewById(R.id.vgPlayBox);
        vgTitle.setBackgroundColor(color);
        vgPlayBox.setBackgroundColor(color);
        AppUtils.applyStatusBarColor(this);
    }

    // 탭 표시 상태 변경
    void updateTabColors(int tab) {
        // Tab 1 highlights cvShowAll and shows the sort row. Tab 2 highlights cvShowMine and hides
        // the sort row, because that list is always sorted latest first.
        if(tab==1) {
            tabOnAirView.setBackgroundColors(Color.parseColor("#767676"), Color.parseColor("#6d6d6d"), Color.parseColor("#666666") );
            tabOnAirView.setTextColor(Color.parseColor("#ffffff"));
            tabAllView.setBackgroundColors(Color.parseColor("#e3e3e3"), Color.parseColor("#e3e3e3"), Color.parseColor("#e3e3e3") );
            tabAllView.setTextColor(Color.parseColor("#de000000"));
            tabSettingView.setVisibility(View.VISIBLE);
        }else if(tab==2) {
            tabAllView.setBackgroundColors(Color.parseColor("#767676"), Color.parseColor("#6d6d6d"), Color.parseColor("#666666") );
            tabAllView.setTextColor(Color.parseColor("#ffffff"));
            tabOnAirView.setBackgroundColors(Color.parseColor("#e3e3e3"), Color.parseColor("#e3e3e3"), Color.parseColor("#e3e3e3") );
            tabOnAirView.setTextColor(Color.parseColor("#de000000"));
            tabSettingView.setVisibility(View.GONE);
        }
    }

    // 정렬 상태 변경
    void updateSortColors(int sort) {
        // The active sort is drawn in the darker color and the other in the lighter one; other
        // values change nothing.
        if(sort==1) {
            titleHitTextView.setTextColor(Color.parseColor("#66000000"));
            titleRecentTextView.setTextColor(Color.parseColor("#de000000"));
        }else if(sort==2) {
            titleHitTextView.setTextColor(Color.parseColor("#de000000"));
            titleRecentTextView.setTextColor(Color.parseColor("#66000000"));
        }
    }

    // 방 목록 받아오기
    // @param nkey : next key
    // @param tab : 1: 전체, 2: 내 글
    // @param sort : 1: 최신순, 2: 인기순
    // @param remains: 읽어 올 항목 갯수
    // @param force: 강제 처리 유무
    void loadBoards(String nkey, int tab, int sort, int remains, boolean force) {
        // A full reload is in progress, so every new request is dropped until its reply clears
        // isRequest.
        if(isRequest) {
            return;
        }

        // 같은 탭과 정렬이면 다음 키가 있을 때만 요청
        if(selectTab == tab && sortType == sort && !force) {
            if(nkey.equals("-1")) {
                return;
            }
            if(nkey.isEmpty()) {
                return;
            }
        }

        // 처음부터 다시 받아오는 경우
        if( AppUtils.isEmptyString(nkey) || force) {
            // 로딩창 설정
            loadingDialog.show(this);
            isRequest = true;
            board.clear();
            nkey = "";
        }
        // 내 글 목록은 항상 최신순
        if(tab == 2) {
            sort = 1;
        }else {
            // 이전 정렬정보 저장
            lastSort = sort;
        }
        // State is committed before the request is sent, so the reply and the next scroll read the
        // new tab, sort and key.
        selectTab = tab;
        sortType = sort;
        nextKey = nkey;

        // 탭 및 정렬 표시 변경 적용
        updateTabColors(selectTab);
        updateSortColors(sortType);

        // JSON 전송 처리
        HttpTask task = requestFactory.newTask(105, requestCallback);

        // 내 글 목록에서만 로그인 키가 필요하다.
        if( selectTab == 2 ) {
            // Only the "mine" list sends the login key.
            task.addParam("login_key", UserSession.instance.getLoginKey());
        }
        task.addParam("sort_type", sortType);
        task.addParam("list_cnt", remains);
        task.addParam("nkey", nextKey);
        // sortKey is not cleared on a full reload, so the last value from the server is sent
        // again.
        task.addParam("sort_key", sortKey);


        // 백그라운드로 데이터 전송 시작
        task.execute();
    }

    // 리스트 설정
    void setupRecyclerView () {
        // 리스트 설정 //
        adapter = new BoardAdapter(this);

        // 클릭시  등록된 리스너 오버라이드
        adapter.setClickListener(itemClickListener);
        // 로드시 발생하는 리스너 오버라이드
        adapter.setLoadListener(loadMoreListener);

        layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


        // 차단 정보 변경 관찰
        BlockManager.getInstance(this).blockedIds.observe(this, checked -> {
            applyCheckedSet(checked);

        });
    }

    // 뷰 바인딩 및 레이아웃 설정
    void bindViews() {
        //액션바 설정
        Button backBtn = findViewById(R.id.btnBack);
        backBtn.setOnClickListener(mClickListener);


        // 글 등록
        CornerTextView titleNewBoardButton = findViewById(R.id.cvBoardRegister);
        titleNewBoardButton.setOnClickListener(mClickListener);

        // -. 전체
        // -. 내 글
        // -. 도움말
        tabOnAirView = findViewById(R.id.cvShowAll);
        tabAllView = findViewById(R.id.cvShowMine);
        titleReloadTextView = findViewById(R.id.cvHelp);

        // tabOnAirView is the "all" tab and tabAllView is the "mine" tab; the names are used as
        // they stand.
        tabOnAirView.setOnClickListener(mClickListener);
        tabAllView.setOnClickListener(mClickListener);
        titleReloadTextView.setOnClickListener(mClickListener);

        tabSettingView = findViewById(R.id.llSort);

        titleHitTextView = findViewById(R.id.tvSortHit);
        titleRecentTextView = findViewById(R.id.tvSortRecent);
        titleHitTextView.setOnClickListener(mClickListener);
        titleRecentTextView.setOnClickListener(mClickListener);

        separatorView = findViewById(R.id.tvSeparator);

        refreshLayout = findViewById(R.id.spRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With an empty list, the pull-to-refresh spinner is stopped and no reload is
                // sent.
                if(adapter!=null && adapter.getItemCount() == 0) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Forced, so the current tab and sort reload from the start even though the tab
                // and sort are unchanged.
                loadBoards(nextKey, selectTab, sortType, remainSize, true);
            }
        });

        setupRecyclerView();
    }

    // 배너 설정
    void setupBanner() {
        // 광고가 사용 가능한 경우 표시
        String uid = AppConfig.getBannerAdUnitId(this);
        ViewGroup bannerContainerView = (ViewGroup) findViewById(R.id.llBanner);
        // A banner loads only with a non-empty ad unit id and when AppUtils.isPremiumPlan is
        // false; otherwise the container is emptied.
        if(!uid.isEmpty() && !AppUtils.isPremiumPlan(this)) {
            bannerAd = new BannerAdController();
            bannerAd.loadBanner(this, bannerContainerView, uid, new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                    // On failure the empty container is cleared. Both callbacks reset the layout
                    // so the container wraps its content.
                    bannerContainerView.removeAllViews();
                    resetBannerLayout();
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded() {
                    resetBannerLayout();
                    super.onAdLoaded();
                }
            });
        } else {
            bannerContainerView.removeAllViews();
            resetBannerLayout();
        }
    }

    // 플레이 버튼 클릭
    void onPlayClicked() {
        // A radio id of 0 or less means the play box has nothing loaded, and a toast is shown
        // instead.
        if(playBox.radioId > 0) {
            // 현재 플레이 중인 항목이면 정지시킨다.
            if(playBox.playerType == 3) {
                PlayService.requestStop(this);
            } else if(playBox.playerType == 2) {
                final CommonDialog dialog = new CommonDialog(this, 3);
                dialog.setListener(new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(int result, int checked) {
                        dialog.hideDialog();
                        // Only result 1 from the confirmation dialog stops playback; any other
                        // result just closes the dialog.
                        if( result == 1 ) {
                            PlayService.requestStop(BoardActivity.this);
                        }
                    }
                });
                dialog.showDialog();
            } else if(playBox.playerType == 1) {
                // Type 1 plays only if the network is available, the radio exists in the
                // repository and its link type is not restricted.
                if (!AppUtils.checkNetworkAvailable(this)) {
                    return;
                }

                TbRadioData radioData = RadioRepository.instance.findRadio(this, playBox.radioId, playBox.radioType);
                if(radioData == null) {
                    return;
                }

                if(AppUtils.isRestrictedCode(radioData.linkType)) {
                    return;
                }
                // 현재 청취하고 있지 않은 항목이면 플레이 서비스로 재생을 실행시킨다.
                PlayService.startPlay(this, 1, playBox.radioId, playBox.radioType);
            }
        } else {
            String message = getResources().getString(R.string.msg_not_exist_broadcast);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    // 볼륨 조절 다이얼로그 표시
    void showVolumeDialog() {
        // 볼륨 다이얼로그를 표시한다
        int bannerHeight = findViewById(R.id.llBanner).getHeight();
        VolumeDialog volumeDialog = new VolumeDialog(this, 1, bannerHeight);
        volumeDialog.show();
    }

    // 플레이 화면 열기
    void openPlayScreen() {
        // Opens the player only for a loaded radio that the repository still finds.
        if(playBox.radioId > 0) {
            RadioRepository repository = RadioRepository.instance;
            TbRadioData radioData = repository.findRadio(this, playBox.radioId, playBox.radioType);
            if(radioData == null) {
                return;
            }

            AppUtils.isRestrictedCode(radioData.linkType);

            // The page type saved in preferences chooses how PlayActivity shows the station.
            PlayActivity.launchForResult(BoardActivity.this, playBox.radioId, playBox.radioType, ConfigPrefs.getPlayPageType(BoardActivity.this));
        }
    }

    // 배너 레이아웃 재설정
    void resetBannerLayout() {
        ViewGroup bannerContainerView = (ViewGroup) findViewById(R.id.llBanner);
        // Resets the banner container to full width and wrap-content height after an ad loads,
        // fails or is skipped.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerContainerView.setLayoutParams(params);
    }

    // 글 등록 실행
    void submitBoardRegistration(HashMap<String, String> params) {
        // 로딩창 설정
        loadingDialog.show(BoardActivity.this);

        // JSON 전송 처리
        HttpTask task = requestFactory.newTask(104, requestCallback);

        String title = params.get("title");
        String tag = params.get("contents");
        String station = params.get("broadcast_name");
        String station_link = params.get("broadcast_url");
        String thumb_img = params.get("img_url_1");
        UserSession session = UserSession.instance;
        task.addParam("login_key", session.getLoginKey());
        // Session values and dialog fields go through AppUtils.decryptPrimary before sending; the
        // image value in thumb_img is sent as it is.
        task.addParam( "nickname", AppUtils.decryptPrimary(session.getNickname()));
        task.addParam( "photo_url", AppUtils.decryptPrimary(session.getPhotoUrl()));
        task.addParam( "title", AppUtils.decryptPrimary(title));
        task.addParam( "contents", AppUtils.decryptPrimary(tag));
        task.addParam( "broadcast_name", AppUtils.decryptPrimary(station));
        task.addParam( "broadcast_url", AppUtils.decryptPrimary(station_link));
        task.addParam( "player_type", 3);
        task.addParam( "play_type", 1);
        task.addParam( "min_ver", 0);
        task.addParam( "max_ver", 0);
        task.addParam( "icon_url|image/*", thumb_img);

        // 백그라운드로 데이터 전송 시작
        task.execute();
    }
}
