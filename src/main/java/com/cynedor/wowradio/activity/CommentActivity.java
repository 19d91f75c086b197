/*
 * Shows the comment thread of one board, chosen by the board id in the launching intent, as a
 * paged list, and lets the user write, delete, block or report comments. Every server call is
 * built by requestFactory with a protocol number and returns through responseListener, which hands
 * it to one result handler per protocol. Paging state is shared in nextKey, comments, listCount
 * and totalCount: loadComments sets nextKey, each list response replaces it with the server's key,
 * and the key "-1" stops further loading. Blocked users are filtered by passing BlockManager's
 * observed id set to the adapter.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import adapter.CommentAdapter;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.LoadingDialog;

import app.util.AppUtils;

import comment.model.CommentListData;

import listener.ItemClickListener;
import listener.LoadMoreListener;

import session.UserSession;

import block.BlockManager;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    private static String TAG = "CommentActivity";
    public static String EXTRA_BOARD_ID = "EXTRA_BOARD_ID";

    private HttpTaskManager requestFactory;
    private LoadingDialog loadingIndicator;
    private ChangeThemeReceiver themeReceiver;

    //리스트
    private LinearLayoutManager layoutManager;
    private CommentAdapter adapter = null;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list of loaded comments in server order. The delete and menu listeners index it with
     * the clicked adapter position, so the two must stay in step.
     */
    private ArrayList<CommentListData> comments = new ArrayList<>(30);

    /**
     * Paging key for the next request: empty means start from the first page, "-1" means there are
     * no more pages, and any other value is the key the last list response returned.
     */
    private String nextKey = "";
    private String boardId = "";
    /**
     * Page size for the first load and for reloads, derived from screen height in onCreate; pages
     * loaded by scrolling ask for a fixed 20 instead.
     */
    private int listCount = 0;
    /**
     * Comment total from the last list response, shown in the caption and decremented locally on
     * delete.
     */
    private int totalCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        boardId = getIntent().getStringExtra(EXTRA_BOARD_ID);
        // Without a board id nothing can be loaded, so the screen closes before any receiver,
        // dialog or listener is set up; the null checks in onDestroy cover this early exit.
        if (AppUtils.isEmptyString(boardId)) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.bad_access), Toast.LENGTH_SHORT).show();
            closeActivity();
            return;
        }
        requestFactory = new HttpTaskManager(this);
        loadingIndicator = new LoadingDialog();
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int primary, int previous) {
                applyTheme();
            }
        });
        refreshLayout = findViewById(R.id.spRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty list has nothing to refresh, so the spinner is stopped at once and no
                // request is sent.
                if (adapter != null && adapter.getItemCount() == 0) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Clearing the key and passing refreshMode true makes loadComments empty the list
                // and fetch the first page again.
                nextKey = "";
                loadComments(boardId, listCount, nextKey, true);
            }
        });
        applyTheme();
        initViews();

        //화면 높이에 들어가는 행 수로 한 번에 불러올 개수 계산
        int rowPerPage = (int)((AppUtils.getScreenHeight(this) - (getResources().getDimension(R.dimen.main_top_bar_height) + getResources().getDimension(R.dimen.play_box_height))) / getResources().getDimension(R.dimen.radio_list_row_height));
        // rowPerPage is how many list rows fit between the top bar and the play box. Up to 30 rows
        // the page size is 30; above that it is raised to the next multiple of ten strictly above,
        // e.g. 45 rows gives (45/10+1)*10 = 50, and exactly 40 also gives 50.
        if (rowPerPage <= 30) {
            listCount = 30;
        } else {
            listCount = (rowPerPage / 10 + 1) * 10;
        }
        loadComments(boardId, listCount, nextKey, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // themeReceiver and recyclerView are still null when onCreate returned early on a missing
        // board id.
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_BOARD_ID, boardId);
    }

    //이벤트
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnBack) {
                closeActivity();
            } else if (id == R.id.tvSend) {
                writeComment(boardId);
            }
        }
    };

    /**
     * Repaints the title bar and status bar with the current primary color; called at creation and
     * again whenever the theme receiver reports a change.
     */
    void applyTheme() {
        ((ViewGroup) findViewById(R.id.vgTitle)).setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    //스크롤 이벤트
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
        }
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (adapter == null) return;
            // The adapter's loading flag keeps a second page request from starting while one is in
            // flight.
            if (adapter.isLoading() == true) return;

            // Loading starts once the last visible row is within the last two items, e.g. with 30
            // items when row 28 is visible, and only while nextKey is not the "-1" end key; the
            // adapter then calls loadMoreListener.
            if (layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 2
                    && nextKey.equals("-1") == false) {
                adapter.startLoading(CommentActivity.this.recyclerView);
            }
        }
    };

    //설정
    void initViews() {
        ((Button) findViewById(R.id.btnBack)).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.tvSend)).setOnClickListener(clickListener);

        layoutManager = new LinearLayoutManager(this);
        adapter = new CommentAdapter(this);
        adapter.setItemClickListener(itemClickListener);
        adapter.setBlockClickListener(menuListener);
        adapter.setLoadListener(loadMoreListener);
        // Observed with this activity as lifecycle owner, so each change to the blocked id set,
        // including one made by blockUser, reaches the adapter through applyBlockList.
        BlockManager.get(this).blockedIds.observe(this,
                ids -> applyBlockList(ids));
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    //댓글 리스트 가져오기
    boolean loadComments(String boardId, int cnt, String nKey, boolean refreshMode) {
        // Returns false without a request once the end key is reached. An empty key or a refresh
        // clears the loaded list so the response is treated as a first page, and nextKey is set
        // before the request so the scroll check sees the key being fetched.
        if (nKey.equals("-1")) return false;
        if (AppUtils.isEmptyString(nKey) || refreshMode) {
            //처음 조회나 강제 재조회시 리스트 초기화
            comments.clear();
            nKey = "";
        }
        nextKey = nKey;

        // The reply arrives in responseListener under protocol 110 and is handled by onListResult.
        HttpTask task = requestFactory.newTask(110, responseListener);
        task.addParam("board_id", boardId);
        task.addParam("login_key", UserSession.instance.getLoginKey());
        task.addParam("list_cnt", cnt);
        task.addParam("nkey", nKey);
        task.execute();
        return true;
    }


    /////////////////////////////////////////////////////////////////////
    //동작정의
    /////////////////////////////////////////////////////////////////////

    private void applyBlockList(Set ids) {
        if (adapter != null) {
            adapter.setHiddenIds(ids);
        }
    }

    /**
     * Opens the comment screen for a board with startActivityForResult and the caller's request
     * code, then plays the right-side enter transition on the calling activity.
     */
    static public void launch(Activity from, String boardId, int req) {
        Intent intent = new Intent(from, CommentActivity.class);
        intent.putExtra(EXTRA_BOARD_ID, boardId);
        from.startActivityForResult(intent, req);

        AppUtils.applyEnterRightTransition(from);
    }

    void writeComment(String boardId) {
        // Writing needs a signed-in account; otherwise the login screen opens and nothing is sent.
        if (AppUtils.hasAccountIds() == false) {
            BaseActivity.openActivity(this, LoginActivity.class);
            return;
        }

        EditText etContent = findViewById(R.id.etComment);
        String commentContent  = etContent.getText().toString();
        if (AppUtils.isEmptyString(commentContent)) {
            Toast.makeText(this, getString(R.string.contents_empty_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.isEmptyString(this.boardId)) {
            Toast.makeText(this.getApplicationContext(), getString(R.string.bad_access), Toast.LENGTH_SHORT).show();
            closeActivity();
            return;
        }
        // The loading dialog is hidden in onCommentWriteResult; the input box is cleared as soon
        // as the request is sent, before any reply.
        this.loadingIndicator.show(this);
        etContent.setText("");

        // Protocol 111 replies go to onCommentWriteResult. The nickname, photo url and comment
        // text each pass through AppUtils.decryptPrimary before being added.
        HttpTask task = requestFactory.newTask(111, responseListener);
        task.addParam("board_id", boardId);
        task.addParam("login_key", UserSession.instance.getLoginKey());
        task.addParam("nickname", AppUtils.decryptPrimary(UserSession.instance.getNickname()));
        task.addParam("photo_url", AppUtils.decryptPrimary(UserSession.instance.getPhotoUrl()));
        task.addParam("comment", AppUtils.decryptPrimary(commentContent));
        task.execute();
    }

    /**
     * Asks for confirmation with dialog type 10; only a result of 1 adds the target's login key to
     * BlockManager, whose observed id set then updates the list.
     */
    private void blockUser(String targetLoginKey) {
        runWithProgress(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int result, int id) {
                dismissProgress();
                if (result != 1) return;
                BlockManager.get(CommentActivity.this).addBlock(targetLoginKey);
                showToast(R.string.block_complete, Toast.LENGTH_SHORT);
            }
        }, 10);
    }

    /**
     * Any open dialog is dismissed first so progressTask holds at most one; nothing is shown once
     * the activity is finishing or destroyed.
     */
    private void runWithProgress(BaseDialog.ResultListener listener, int dialogType) {
        dismissProgress();
        if (isFinishing() || isDestroyed()) return;

        progressTask = new CommonDialog(this, dialogType);
        progressTask.setListener(listener);
        progressTask.showDialog();
    }

    private void dismissProgress() {
        if (progressTask != null) {
            progressTask.hideDialog();
            progressTask = null;
        }
    }
    private CommonDialog progressTask;

    //댓글 삭제 이벤트
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            // Deletes the clicked comment after confirmation with dialog type 4; signed-out users
            // are sent to login and out-of-range positions are ignored.
            if (AppUtils.hasAccountIds() == false) {
                BaseActivity.openActivity(CommentActivity.this, LoginActivity.class);
                return;
            }
            if (AppUtils.isValidIndex(comments, position) == false) {
                return;
            }

            runWithProgress(new BaseDialog.ResultListener() {
                @Override
                public void onResult(int result, int btnIdx) {
                    dismissProgress();
                    if (result != 1) return;

                    // The sequence is read before removal, since afterwards the index no longer
                    // points at this comment. The item leaves the list and the adapter before the
                    // server replies, and the caption count is decremented locally instead of
                    // being reloaded.
                    String boardSeq = comments.get(position).getCommentSeq();
                    if (adapter != null) {
                        comments.remove(position);
                        adapter.removeItem(position);
                    }

                    requestDeleteComment(boardSeq);

                    totalCount = totalCount - 1;
                    String comments = String.format(Locale.getDefault(), getResources().getString(R.string.comment_count_comment), totalCount);
                    ((TextView)findViewById(R.id.tvCaption)).setText(comments);
                }
            }, 4);
        }
    };

    //차단, 신고 메뉴 클릭 이벤트
    ItemClickListener menuListener = new ItemClickListener() {
        // Opens the block/report menu (dialog type 12) for the clicked comment. The item is
        // captured before the dialog opens, so the chosen action uses it even if the list changes
        // meanwhile. Button id 1 blocks the author, 3 reports the user and 2 reports the comment.
        @Override
        public void onItemClick(int position) {
            if (AppUtils.isValidIndex(comments, position) == false){
                return;
            }
            final CommentListData item = comments.get(position);

            runWithProgress(new BaseDialog.ResultListener() {
                @Override
                public void onResult(int result, int id) {
                    dismissProgress();
                    if (result != 1) return;

                    if (id == 1) {
                        blockUser(item.getLoginKey());
                        return;
                    }
                    if (id == 3) { //사용자 신고
                        requestUserReport(2, item.getCommentSeq(), item.getCommentSeq(), item.getLoginKey());
                        return;
                    }
                    if (id == 2) { //게시글 신고
                        requestReport(2, item.getCommentSeq(), item.getCommentSeq());
                        return;
                    }
                }
            }, 12);
        }
    };

    //리스트 더보기 요청
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Pages requested by scrolling use a fixed count of 20 and continue from nextKey.
            loadComments(boardId, 20, nextKey, false);
        }
    };

    /**
     * Routes each reply by the protocol number its task was created with; protocols 114 and 115
     * share one handler.
     */
    HttpTask.Callback responseListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int protocol, String response) {
            switch (protocol) {
                case 110:
                    onListResult(response);
                    break;
                case 111:
                    onCommentWriteResult(response);
                    break;
                case 112:
                    onDeleteCommentResult(response);
                    break;
                case 114:
                case 115:
                    onDeclarationResult(response);
                    break;
            }
        }
    };

    /////////////////////////////////////////////////////////////////////
    //요청
    /////////////////////////////////////////////////////////////////////

    //댓글 삭제
    void requestDeleteComment(String boardSeq) {
        // Shows the loading dialog that onDeleteCommentResult hides; only the comment sequence is
        // sent.
        loadingIndicator.show(this);
        HttpTask task = requestFactory.newTask(112, responseListener);
        task.addParam("comment_seq", boardSeq);
        task.execute();
    }

    //사용자 신고
    private void requestUserReport(int boardType, String boardId, String boardSeq, String targetLoginKey) {
        // Sends both the reporter's and the reported user's login keys; the reply comes back as
        // protocol 115 to onDeclarationResult.
        loadingIndicator.show(this);
        HttpTask task = requestFactory.newTask(115, responseListener);
        task.addParam("login_key", UserSession.instance.getLoginKey());
        task.addParam("report_login_key", targetLoginKey);
        task.addParam("board_type", boardType);
        task.addParam("board_id", boardId);
        task.addParam("board_seq", boardSeq);
        task.execute();
    }

    //신고
    void requestReport(int boardType, String boardId, String boardSeq) {
        // Protocol 114; the reply is handled by onDeclarationResult.
        loadingIndicator.show(this);
        HttpTask task = requestFactory.newTask(114, responseListener);
        task.addParam("board_type", boardType);
        task.addParam("board_id", boardId);
        task.addParam("board_seq", boardSeq);
        task.addParam("login_key", UserSession.instance.getLoginKey());
        task.execute();
    }

    /////////////////////////////////////////////////////////////////////
    //응답 처리
    /////////////////////////////////////////////////////////////////////

    //댓글 삭제 응답 처리
    private void onDeleteCommentResult(String jsonStr) {
        this.loadingIndicator.hide();
        // An empty reply shows a network error; a non-empty body is not parsed, since the item was
        // already removed locally.
        if (jsonStr == null || jsonStr.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }
    }

    //리스트 응답 처리
    private void onListResult(String jsonStr) {
        // Replies that arrive after the screen has closed are dropped.
        if (isFinishing()) return;
        if (isDestroyed()) return;
        if (adapter == null) return;
        if (jsonStr == null || jsonStr.length() == 0) {
            adapter.hideLoading();
            refreshLayout.setRefreshing(false);
            AppUtils.showNetworkError(this);
            return;
        }

        try {
            JSONObject resObj = new JSONObject(jsonStr);

            int resCode = resObj.getInt("res_code");
            String msg = resObj.getString("res_msg");

            // total_cnt and nkey are read whatever res_code says; a missing field throws into the
            // catch, and the finally block still stops both spinners.
            totalCount = resObj.getInt("total_cnt");
            nextKey = resObj.getString("nkey");

            if (resCode == 0) {
                String commentCnt = String.format(Locale.getDefault(), getResources().getString(R.string.comment_count_comment), totalCount);
                ((TextView)findViewById(R.id.tvCaption)).setText(commentCnt);

                // An empty list here marks a first page or a refresh: the whole list is then given
                // to the adapter once with setItems, while later pages append each item through
                // addItem.
                int position = comments.size();

                JSONArray jsonArray = resObj.getJSONArray("json");
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                    CommentListData item = gson.fromJson(jsonArray.get(i).toString(), CommentListData.class);
                    comments.add(item);
                    if (position != 0) {
                        adapter.addItem(item);
                    }
                }
                if (position == 0) {
                    adapter.setItems(comments);
                }

            } else {
                AppUtils.showMessageDialog(this, "", msg);
                adapter.hideLoading();
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            // Parse errors are only logged; the finally block hides the loading row and the
            // refresh spinner on every path.
            Log.d(TAG, "cmdBoardGetList: " + e.getLocalizedMessage());
        } finally {
            adapter.hideLoading();
            refreshLayout.setRefreshing(false);
        }
    }

    //신고 응답 처리
    private void onDeclarationResult(String jsonStr) {

        // Both report protocols end here; any non-empty reply shows the completion toast without
        // reading its content.
        this.loadingIndicator.hide();
        if (jsonStr == null || jsonStr.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }
        showToast(R.string.declaration_complete, Toast.LENGTH_SHORT);
    }

    //댓글 작성 응답 처리
    private void onCommentWriteResult(String jsonStr) {
        this.loadingIndicator.hide();
        if (jsonStr == null || jsonStr.length() == 0) {
            AppUtils.showNetworkError(this);
            return;
        }
        try {
            JSONObject resObj = new JSONObject(jsonStr);

            int resCode = resObj.getInt("res_code");
            String serverMsg = resObj.getString("res_msg");
            // A non-zero res_code shows the server message in a dialog and leaves the list
            // unchanged.
            if (resCode != 0) {
                AppUtils.showMessageDialog(this, "", serverMsg);
                return;
            }

            // On success the list is reloaded from the first page with an empty key, so the new
            // comment appears in server order.
            loadComments(boardId, listCount, "", false);

        } catch (Exception e) {

        }
    }
}
