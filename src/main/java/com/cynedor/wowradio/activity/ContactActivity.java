/*
 * Support hub screen: each button opens the question history, the notice and FAQ list, or
 * QnaActivity in broadcast-request or inquiry mode. A ChangeThemeReceiver registered in onCreate
 * and released in onDestroy keeps the title and status bar colors matched to the app theme.
 */
package com.cynedor.wowradio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import app.util.AppUtils;

public class ContactActivity extends BaseActivity {

    private ChangeThemeReceiver themeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        // The layout supplies its own title bar, so the platform action bar is hidden when
        // present.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        initButtons();
        applyTheme();
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int primary, int previous) {
                applyTheme();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
    }

    void applyTheme() {
        ((ViewGroup) findViewById(R.id.vgTitle)).setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    //이벤트
    private View.OnClickListener clickListener = (View view) -> {
        onButtonClick(view);
    };

    //버튼 이벤트
    private void onButtonClick(View view) {
        // QNA is only the starting value; the broadcast button switches to REQ and the inquiry
        // button sets QNA again before launching.
        QnaActivity.RequestType reqType = QnaActivity.RequestType.QNA;
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnHistory:
                BaseActivity.openActivity(this, QListActivity.class);
                break;
            case R.id.btnNoticeAndFAQ:
                BaseActivity.openActivity(this, NoticeListActivity.class);
                break;
            case R.id.btnBroadcast:
                reqType = QnaActivity.RequestType.REQ;
                QnaActivity.launch(this, reqType);
                break;
            case R.id.btnInquiry:
                reqType = QnaActivity.RequestType.QNA;
                QnaActivity.launch(this, reqType);
                break;
        }
    }

    //리스너 등록
    private void initButtons(){
        // All five buttons share one listener, which picks the action by view id in onButtonClick.
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
        findViewById(R.id.btnHistory).setOnClickListener(clickListener);
        findViewById(R.id.btnNoticeAndFAQ).setOnClickListener(clickListener);
        findViewById(R.id.btnInquiry).setOnClickListener(clickListener);
        findViewById(R.id.btnBroadcast).setOnClickListener(clickListener);
    }

    //뒤로가기
    void goBack() {
        closeActivity();
    }
}
