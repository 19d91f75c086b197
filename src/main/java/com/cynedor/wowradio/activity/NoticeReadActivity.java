/*
 * Shows one board post fetched from the server. onCreate reads the board name and post seq from
 * the intent, sets the caption by board and starts HTTP task 11. The callback parses the reply and
 * fills in the title, an optional date and the HTML body. With a missing board name or a seq of 0,
 * no views are bound and no request is made.
 */
package com.cynedor.wowradio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynedor.wowradio.R;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.LoadingDialog;

import app.util.AppUtils;
import app.util.NoticeContent;

public class NoticeReadActivity extends BaseActivity {

    String boardName = ""; // 게시판 이름.
    int seq = 0; // 게시물 번호

    // 로딩 다이얼로그
    LoadingDialog loadingDialog;

    // 태스크 매니저
    HttpTaskManager taskFactory;

    // 뷰들
    TextView titleView;
    TextView dateView;
    TextView contentsView;

    // 항목.
    NoticeContent noticeItem = null;

    // 클릭 리스너
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch(v.getId())
            {
                case R.id.btnBack :
                    goBack();
                    break;
            }
        }
    };

    // 결과 리스너. (11: 게시물 내용 요청)
    HttpTask.Callback resultListener = (task, i, resultData) -> {

        // Only result type 11, the id passed in requestContent, is handled.
        if (i == 11)
        {
            onContentLoaded(resultData);
        }
    };

    // 컨텐츠 로딩 완료.
    void onContentLoaded(String resultData)
    {
        // 로딩창 감추기
        loadingDialog.hide();

        NoticeContent result = NoticeContent.parse(resultData);

        // A null parse is reported as a network error and a nonzero code as the server's message;
        // the views stay empty in both cases.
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
                noticeItem = result;

                // 제목 보여주기.
                titleView.setText(result.title);

                // 날짜 보여주기.
                if (result.date.isEmpty() == false)
                {
                    // The date row starts hidden in onCreate and becomes visible only when the
                    // reply has a date.
                    String dateString = getResources().getString(R.string.write_date) + " : " + result.date;
                    dateView.setText(dateString);
                    dateView.setVisibility(View.VISIBLE);
                }

                // 내용 보여주기.
                Spanned spanned = Html.fromHtml(result.contents);
                // The body is HTML, and LinkMovementMethod makes its link spans tappable.
                contentsView.setText(spanned);
                contentsView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    // 뒤로가기
    void goBack()
    {
        finish();
        AppUtils.applyEnterLeftTransition(this);
    }

    // 컨텐츠 요청하기
    void requestContent()
    {
        HttpTask task = taskFactory.newTask(11, resultListener);

        task.addParam("bd_name", boardName);
        // seq is nonzero here because onCreate skips the request when it is 0.
        task.addParam("seq", seq);

        String[] qqq = {};
        task.execute(qqq);

        loadingDialog.show(this);
    }

    // Create 콜백함수
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 상위 클래스 것 호출.
        super.onCreate(savedInstanceState);

        // 레이아웃 연결
        setContentView(R.layout.activity_notice_contents);

        // 태스크 팩토리
        taskFactory = new HttpTaskManager(this);

        // 로딩 다이얼로그
        loadingDialog = new LoadingDialog();

        //  위로 가기 버튼.
        Button btnBack = (Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(clickListener);

        Intent intent = getIntent();

        boardName = intent.getStringExtra("BD_NAME");
        seq = intent.getIntExtra("SEQ", 0);

        // SEQ defaults to 0, so a missing extra counts as invalid.
        if (boardName == null || boardName.isEmpty() || seq == 0)
        {
            // 인자가 올바르지 않은 경우.
        }
        else
        {
            TextView caption = (TextView) findViewById(R.id.tvCaption);
            // Any board name other than NOTICE gets the FAQ caption.
            if (boardName.equals("NOTICE"))
            {
                caption.setText(getResources().getString(R.string.activity_notice_contents));
            }
            else
            {
                caption.setText(getResources().getString(R.string.activity_faq_contents));
            }

            titleView = (TextView) findViewById(R.id.tvTitle);
            dateView = (TextView) findViewById(R.id.tvDate);
            contentsView = (TextView) findViewById(R.id.tvContents);

            dateView.setVisibility(View.GONE);

            View vgTitle = findViewById(R.id.vgTitle);
            vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

            // 서버에서 내용 얻기
            requestContent();
        }

    }

    @Override
    public void onDestroy() {

        if (loadingDialog != null)
        {
            loadingDialog.reset();
        }

        taskFactory.cancelAll();

        super.onDestroy();
    }
}
