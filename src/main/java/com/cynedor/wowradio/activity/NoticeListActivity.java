/*
 * Shows a list of board posts from the server with two tabs, NOTICE and FAQ, and opens a post in
 * NoticeReadActivity when a row is tapped. The screen always opens on the NOTICE board. A tab tap
 * calls requestList, which starts HTTP task 8 and records the requested board. The callback parses
 * the reply, copies the items into the shared noticeList behind the adapter, and only then makes
 * the requested board current and restyles the tabs, so the current board changes only on a
 * successful reply. When started with an extra_scheme_id, the first successful load also opens
 * that post directly.
 */
package com.cynedor.wowradio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynedor.wowradio.R;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.LoadingDialog;

import app.util.AppUtils;
import app.util.NoticeList;

public class NoticeListActivity extends BaseActivity {

    // 서버에서 가져온 목록.
    NoticeList noticeList = new NoticeList();

    // 공지사항 or FAQ
    String boardType = ""; // 현재 타입.
    /**
     * Differs from boardType while a request is pending. It is copied into boardType only when the
     * reply parses with code 0, so a failed request leaves the current tab and list unchanged.
     */
    String requestedType = ""; // 요청한 타입.

    // 로딩 다이얼로그
    LoadingDialog loadingDialog;

    // 태스크 매니저
    HttpTaskManager taskFactory;

    // 리스트 뷰.
    ListView listView;
    NoticeAdapter adapter;

    // 탭 버튼
    Button noticeTab;
    Button faqTab;

    // 클릭 리스너
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch(v.getId())
            {
                case R.id.btnNotice :
                    showNotice();
                    break;
                case R.id.btnFaq :
                    showFaq();
                    break;

                case R.id.btnBack :
                    goBack();
                    break;
            }
        }
    };

    // 항목 선택 리스너.
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            openNotice(position);
        }
    };

    // 리스트 요청 결과 리스너. (8: 공지사항 목록 요청)
    HttpTask.Callback resultListener = (task, i, resultData) -> {

        // Only result type 8 is handled, matching the id passed to newTask in requestList.
        if (i == 8)
        {
            onNoticeListLoaded(resultData);
        }
    };

    // 리스트 로딩 완료.
    void onNoticeListLoaded(String resultData)
    {
        // 로딩창 감추기
        loadingDialog.hide();

        NoticeList result = NoticeList.parse(resultData);

        // A null parse result is treated as a network failure, and a nonzero code shows the
        // server's message; in both cases the old list and tab remain.
        if (result == null)
        {
            AppUtils.showNetworkError(this);
        }
        else
        {
            if (result.code != 0)
            {
                AppUtils.showMessageDialog(this, "", result.message);
            }
            else
            {
                // 실제로 리스트를 얻고 어댑터 갱신.
                noticeList.code = result.code;
                noticeList.message = result.message;

                // Items are copied into the existing list instead of replacing the object, because
                // the adapter reads noticeList.items directly.
                noticeList.items.clear();

                for (int i = 0; i < result.items.size(); i++)
                {
                    NoticeList.NoticeItem item = result.items.get(i);
                    noticeList.items.add(item);
                }

                adapter.notifyDataSetChanged();

                if (result.items.size() == 0)
                {
                    Toast.makeText(this, getResources().getString(R.string.not_exist_notice_list), Toast.LENGTH_LONG).show();
                }

                // Set after the list is swapped, so openNotice passes the board that matches the
                // rows on screen.
                boardType = requestedType;

                // Any board other than NOTICE styles the FAQ tab as the active one.
                if (boardType.equals("NOTICE"))
                {
                    noticeTab.setBackgroundResource(R.drawable.shape_enable_button);
                    noticeTab.setTextColor(Color.parseColor("#ffffff"));

                    faqTab.setBackgroundResource(R.drawable.shape_disable_button);
                    faqTab.setTextColor(Color.parseColor("#949494"));
                }
                else
                {
                    noticeTab.setBackgroundResource(R.drawable.shape_disable_button);
                    noticeTab.setTextColor(Color.parseColor("#949494"));

                    faqTab.setBackgroundResource(R.drawable.shape_enable_button);
                    faqTab.setTextColor(Color.parseColor("#ffffff"));
                }

                // A post id from the launching intent opens that post after the list loads; the id
                // must be a decimal integer string for parseInt.
                String extraSchemeId = this.getIntent().getStringExtra("extra_scheme_id");
                if (AppUtils.isNonEmpty(extraSchemeId))
                {
                    Intent intent = new Intent(this, NoticeReadActivity.class);
                    intent.putExtra("BD_NAME", boardType);
                    intent.putExtra("SEQ", Integer.parseInt(extraSchemeId));
                    launchActivity(this, intent);

                    // Removing the extras makes the auto-open happen once, so later tab switches
                    // do not reopen the post.
                    getIntent().removeExtra("extra_scheme_type");
                    getIntent().removeExtra("extra_scheme_id");
                }
            }
        }
    }

    // FAQ 보여주기.
    void showFaq()
    {
        // Tapping the tab that is already active sends no request. The initial empty boardType
        // lets the first request through.
        if (boardType.equals("FAQ"))
        {
            return;
        }

        String type = "FAQ";
        requestList(type);
    }

    // 공지사항 보여주기
    void showNotice()
    {
        if (boardType.equals("NOTICE"))
        {
            return;
        }

        String type = "NOTICE";
        requestList(type);
    }

    // 뒤로가기
    void goBack()
    {
        finish();
        AppUtils.applyEnterLeftTransition(this);
    }

    // 특정 항목 열기
    void openNotice(int position)
    {
        // Ignores taps before any list has loaded, while boardType is still empty.
        if (position < 0 || boardType.isEmpty())
        {
            return;
        }

        NoticeList.NoticeItem item = noticeList.items.get(position);

        Intent intent = new Intent(this, NoticeReadActivity.class);
        intent.putExtra("BD_NAME", boardType);
        intent.putExtra("SEQ", item.seq);
        launchActivity(this, intent);
    }

    // 리스트 요청하기.
    void requestList(String type)
    {
        // The task id 8 here must match the id checked in resultListener.
        HttpTask task = taskFactory.newTask(8, resultListener);
        task.addParam("bd_name", type);

        String[] qqq = {};
        task.execute(qqq);

        loadingDialog.show(this);
        // Recorded when the task is started; the callback reads it when the reply arrives.
        requestedType = type;
    }

    // Create 콜백함수
    @Override protected void onCreate(Bundle savedInstanceState) {

        // 상위 클래스 것 호출.
        super.onCreate(savedInstanceState);

        // 레이아웃 연결
        setContentView(R.layout.activity_notice_list);

        // 태스크 팩토리
        taskFactory = new HttpTaskManager(this);

        // 로딩 다이얼로그
        loadingDialog = new LoadingDialog();

        // 인자 확인
        Intent intent = getIntent();
        String boardType = "";

        if (intent != null)
        {
            boardType = intent.getStringExtra("BORDER_TYPE");
        }

        if (boardType == null || boardType.isEmpty())
        {
            boardType = "";
        }

        // 뒤로 가기 버튼.
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(clickListener);

        // 탭
        noticeTab = (Button) findViewById(R.id.btnNotice);
        noticeTab.setOnClickListener(clickListener);

        faqTab = (Button) findViewById(R.id.btnFaq);
        faqTab.setOnClickListener(clickListener);

        // 리스트.
        listView = (ListView) findViewById(R.id.lvItem);
        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        View vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

        // 서버에서 목록 얻기
        requestList("NOTICE");
    }

    @Override public void onDestroy() {

        if (loadingDialog != null)
        {
            loadingDialog.reset();
        }

        taskFactory.cancelAll();

        super.onDestroy();

        AppUtils.applyEnterLeftTransition(this);
    }

    // 목록 어댑터.
    class NoticeAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;

        public NoticeAdapter(Context context) {

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the shared noticeList, so the count changes only when onNoticeListLoaded
            // rewrites it and calls notifyDataSetChanged.
            return noticeList.items.size();
        }

        @Override
        public Object getItem(int position) {

            return noticeList.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; posts are opened by item.seq, not by this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View result;
            ViewHolder viewHolder;

            // Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
            // findViewById calls.
            if (convertView == null)
            {
                result = inflater.inflate(R.layout.row_notice, null);
                viewHolder = new ViewHolder();

                viewHolder.numberView = (TextView) result.findViewById(R.id.tvNo);
                viewHolder.titleView = (TextView) result.findViewById(R.id.tvTitle);

                result.setTag(viewHolder);
            }
            else
            {
                result = convertView;
                viewHolder = (ViewHolder) result.getTag();
            }

            NoticeList.NoticeItem item = noticeList.items.get(position);

            viewHolder.numberView.setText(Integer.toString(item.number));
            viewHolder.titleView.setText(item.title);

            return result;
        }

        class ViewHolder {

            public TextView numberView;
            public TextView titleView;
        }
    }
}
