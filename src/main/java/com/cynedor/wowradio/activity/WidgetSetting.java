/*
 * Screen for choosing whether a widget shows the favorites or the recent list, by tapping one of
 * two rows that moves a check mark. onCreate sets the layout, registers a theme receiver whose
 * callback recolors the title bar and status bar, then binds the views. bindViews has to run
 * before selectTab, because selectTab walks checkViews, which bindViews fills. The chosen mode is
 * kept in selectedMode, and Cancel disposes any subscription and resets the loading dialog before
 * finishing.
 */
package com.cynedor.wowradio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import app.dialog.LoadingDialog;

import app.util.AppUtils;

public class WidgetSetting extends BaseActivity {
    private ImageView favoriteCheck;
    private ImageView recentCheck;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each create is paired with one
     * unregister.
     */
    private ChangeThemeReceiver themeReceiver = null;
    // 3: favorite list, 11: recent list
    private int selectedMode = 3;
    private ImageView[] checkViews;

    public WidgetSetting() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_widget_setting);
        loadingDialog = new LoadingDialog();

        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int from, int to) {
                applyTheme();
            }
        });

        bindViews();
    }

    private void openSetting() {

    }



    @Override
    public void closeActivity() {
        if (subscription != null)
            subscription.dispose();
        if (loadingDialog != null)
            loadingDialog.reset();

        finish();
    }

    /**
     * Maps a tab index to a mode code and shows only that tab's check image. Index 0 gives 3 and
     * index 1 gives 11. Any other index keeps the default 3 and hides both checks, since no check
     * view matches it.
     */
    void selectTab(int tabIndex) {
        int newType = 3;
        switch (tabIndex) {
            case 0:
                newType = 3;
                break;
            case 1:
                newType = 11;
                break;
        }
        selectedMode = newType;

        for (int i = 0; i < checkViews.length; i++) {
            checkViews[i].setVisibility(i == tabIndex ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void applyTheme() {
        ((ViewGroup) findViewById(R.id.vgTitle)).setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    void bindViews() {

        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(clickListener);
        ((Button) findViewById(R.id.btnSetting)).setOnClickListener(clickListener);
        ((ViewGroup) findViewById(R.id.llRecent)).setOnClickListener(clickListener);
        ((ViewGroup) findViewById(R.id.llFavorite)).setOnClickListener(clickListener);

        favoriteCheck = findViewById(R.id.ivFavoriteCheck);
        recentCheck = findViewById(R.id.ivRecentCheck);

        // Array positions match tab indices, 0 for favorites and 1 for recent, which is what
        // selectTab relies on.
        checkViews = new ImageView[2];
        checkViews[0] = favoriteCheck;
        checkViews[1] = recentCheck;

        // Restores the check from the current mode. An unknown mode falls back to the favorites
        // tab.
        if (selectedMode == 3)
            selectTab(0);
        else if (selectedMode == 11)
            selectTab(1);
        else
            selectTab(0);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnCancel:
                    closeActivity();
                    break;
                case R.id.btnSetting:
                    openSetting();
                    break;
                case R.id.llFavorite:
                    selectTab(0);
                    break;
                case R.id.llRecent:
                    selectTab(1);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The subscription is disposed here as well as in closeActivity, so leaving by back or
        // through the system also stops it.
        if (subscription != null)
            subscription.dispose();
        themeReceiver.unregister(this);
        super.onDestroy();
    }

    LoadingDialog loadingDialog;
    io.reactivex.disposables.Disposable subscription;
}
