/*
 * Shows two tabbed radio lists in a ViewPager, and a search bar that filters both lists by typed
 * or spoken text. When a radio is picked, its seq and dataType are returned to the caller.
 * onCreate registers theme and favorite receivers, applies the theme, builds the views and pages
 * in initViews, then calls restoreState. restoreState loads the pages, re-applies any saved
 * keyword and selects the page given in the launching intent. onSaveInstanceState writes the
 * current page back into that intent, so the next restoreState opens on the same tab.
 */
package com.cynedor.wowradio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.LocaleList;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.FavoriteReceiver;

import app.dialog.LoadingDialog;

import java.util.ArrayList;

import app.radio.list.RecentRadioList;

import app.util.AppUtils;
import io.reactivex.disposables.Disposable;

public class RecentActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to pick out speech results; the RECORD_AUDIO permission request
     * in startVoiceSearch uses request code 1 instead.
     */
    public static int SPEECH_REQUEST_CODE = 493;
    /**
     * This key and the next one hold the chosen radio's values in the result intent built by
     * finishWithSelection.
     */
    public static String RECENT_SEQ_EXTRA = "EXTRA_SELECT_RECENT_SEQ";
    public static String RECENT_DATA_TYPE_EXTRA = "EXTRA_SELECT_RECENT_DATA_TYPE";
    /**
     * Read from the launching intent in restoreState, and rewritten in onSaveInstanceState with
     * the pager's current position.
     */
    public static String PAGE_POS_EXTRA = "EXTRA_PAGE_POS";

    /**
     * Keys in the saved-state Bundle; the keyword is read back only when the saved search mode is
     * true.
     */
    public static String SEARCH_MODE_EXTRA = "EXTRA_SEARCH_MODE";
    public static String SEARCH_KEYWORD_EXTRA = "EXTRA_SEARCH_KEYWORD";

    /**
     * Pager indexes: 0 is the tab titled tab_recent and 1 the tab titled main_tab_favorite, as set
     * in RecentPagerAdapter.getPageTitle.
     */
    public static int DEFAULT_PAGE_POS = 0;
    public static int FAVORITE_PAGE_POS = 1;
    private EditText searchField;
    private Button cancelButton;
    private Button searchButton;
    private Button voiceButton;
    private Button backButton;
    private TextView titleView;

    /**
     * Shown at the start of restoreState and hidden at its end, around page loading.
     */
    LoadingDialog helper;

    private ChangeThemeReceiver themeReceiver = null;
    private FavoriteReceiver favoriteReceiver = null;

    //탭 페이지
    private RecentRadioList[] tabPages = new RecentRadioList[2];

    private boolean searchMode = false;

    /**
     * Each entry is disposed in onDestroy.
     */
    private ArrayList<Disposable> disposables = new ArrayList<>();

    /**
     * Opens this screen for a result; pagePos chooses the tab shown first.
     */
    public static void start(Activity activity, int requestCode, int pagePos) {
        Intent intent = new Intent(activity, RecentActivity.class);
        intent.putExtra(PAGE_POS_EXTRA, pagePos);
        BaseActivity.startForResult(activity, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent);

        helper = new LoadingDialog();

        // Both receivers are registered here and unregistered in onDestroy.
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldTheme, int newTheme) {
                applyTheme();
            }
        });

        favoriteReceiver = new FavoriteReceiver();
        favoriteReceiver.register(this);
        favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
            @Override
            public void onFavoriteChanged(TbRadioData radioData) {
                // A favorite change is pushed to both pages, so each list can refresh that radio.
                notifyPages(radioData);
            }
        });

        applyTheme();
        // initViews has to run before restoreState, because restoreState uses tabPages,
        // searchField and the pager that initViews creates.
        initViews();
        restoreState(savedInstanceState);
    }


    /**
     * Swaps the title and back button for the search field, cancel and voice buttons, and back
     * again.
     */
    private void setSearchMode(boolean value) {
        searchMode = value;
        titleView.setVisibility(searchMode?View.GONE:View.VISIBLE);
        searchField.setVisibility(searchMode?View.VISIBLE:View.GONE);
        // Clearing the text fires searchWatcher, so every mode switch filters both pages with an
        // empty keyword. This means tabPages must already exist.
        searchField.setText("");
        cancelButton.setVisibility(searchMode?View.VISIBLE:View.GONE);
        backButton.setVisibility(searchMode?View.GONE:View.VISIBLE);
        voiceButton.setVisibility(searchMode?View.VISIBLE:View.GONE);
        searchButton.setVisibility(searchMode?View.GONE:View.VISIBLE);


        if ( searchMode ) {
            showKeyboard();
            searchField.requestFocus();
        }
        else {
            hideKeyboard();
        }
    }


    /**
     * Search and cancel share one toggle: search enters search mode and cancel leaves it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnBack: {
                    closeActivity();
                }
                break;
                case R.id.btnSearch:
                case R.id.btnCancel: {
                    setSearchMode(!searchMode);
                }
                break;
                case R.id.btnVoice: {
                    startVoiceSearch();
                }
                break;
            }
        }
    };

    /**
     * Expects both tabPages entries to be set, which initViews does.
     */
    private void notifyPages(TbRadioData radioData) {
        for (int i=0; i<tabPages.length; i++) {
            tabPages[i].updateRadio(radioData);
        }
    }

    /**
     * setSearchMode clears the field, so the saved keyword is held aside and applied after the
     * pages reload. For example, with mode true and keyword "jazz", the field is emptied, both
     * pages load and reset, then "jazz" is set and filtered.
     */
    private void restoreState(Bundle savedInstanceState) {
        helper.show(this);

        String restoredKeyword = null;
        if ( savedInstanceState != null ) {
            boolean value = savedInstanceState.getBoolean(SEARCH_MODE_EXTRA, false);

            setSearchMode(value);

            if ( value ) {
                restoredKeyword = savedInstanceState.getString(SEARCH_KEYWORD_EXTRA);
            }
        }

        // This runs on every creation, with or without saved state. Each page loads its radios and
        // has its filter reset before any saved keyword is applied below.
        for (int i=0; i<tabPages.length; i++) {
            tabPages[i].loadRadios();
            tabPages[i].resetFilter();
        }

        if ( restoredKeyword != null ) {
            // setText also fires searchWatcher, so this keyword is filtered here as well as on the
            // next line.
            searchField.setText(restoredKeyword);
            filterPages(restoredKeyword);
        }

        //초기 페이지 지정
        Intent intent = getIntent();
        // Falls back to page 0 when the extra is absent.
        int currentPage = intent.getIntExtra(PAGE_POS_EXTRA, DEFAULT_PAGE_POS);

        ViewPager pager = (ViewPager)findViewById(R.id.viewPager);
        pager.setCurrentItem(currentPage);

        helper.hide();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        ViewPager pager = (ViewPager)findViewById(R.id.viewPager);
        int pagePos = pager.getCurrentItem();
        Intent intent = getIntent();
        // The position goes into the activity's own intent, not outState; restoreState reads it
        // back through getIntent.
        intent.putExtra(PAGE_POS_EXTRA, pagePos);

        // The keyword is saved in both modes, but it is only used when searchMode is true.
        String keyword = searchField.getText().toString();
        outState.putString(SEARCH_KEYWORD_EXTRA, keyword);
        outState.putBoolean(SEARCH_MODE_EXTRA, searchMode);
    }

    @Override
    protected void onDestroy() {
        // The watcher is removed first, so any text change during teardown no longer filters the
        // pages.
        searchField.removeTextChangedListener(searchWatcher);
        if (themeReceiver!= null) {themeReceiver.unregister(this);}
        if (favoriteReceiver!=null) {favoriteReceiver.unregister(this);}

        for (int i=0; i<disposables.size(); i++) {
            disposables.get(i).dispose();
        }

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Always has two pages, and it reuses the views kept in tabPages instead of creating new ones.
     */
    class RecentPagerAdapter extends PagerAdapter {

        Context context;

        public RecentPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so identity is enough to match them.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the recent title; any other position gets the favorite title.
            if ( position == 0 ) {
                return RecentActivity.this.getString(R.string.tab_recent);
            }

            return RecentActivity.this.getString(R.string.main_tab_favorite);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeps the index inside the two-element tabPages array.
            position %= 2;
            RecentRadioList currentView = tabPages[position];
            ((ViewPager)container).addView(currentView);
            return currentView;
        }
    }

    /**
     * Colors the title bar and status bar. It runs on create and again on each theme broadcast.
     */
    void applyTheme() {
        ViewGroup vgTitle = (ViewGroup)findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    void initViews() {

        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        searchButton = (Button)findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(clickListener);


        cancelButton = (Button)findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(clickListener);
        voiceButton = (Button)findViewById(R.id.btnVoice);
        voiceButton.setOnClickListener(clickListener);

        titleView = (TextView)findViewById(R.id.tvTitle);
        searchField = (EditText)findViewById(R.id.etSearch);
        searchField.addTextChangedListener(searchWatcher);


        // Tab 0 gets 11 and tab 1 gets 3. Their order matches the titles in getPageTitle.
        tabPages[0] = new RecentRadioList(RecentActivity.this, 11);
        tabPages[1] = new RecentRadioList(RecentActivity.this, 3);


        // Called after the watcher and pages exist, because clearing the field here triggers
        // filterPages.
        setSearchMode(searchMode);

        //탭
        TabLayout tabLayout = (TabLayout)findViewById(R.id.tabLayout);

        //탭페이지
        ViewPager viewPager = (ViewPager)findViewById(R.id.viewPager);

        // The limit is above the page count, so the pager keeps both pages instantiated.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(new RecentPagerAdapter(this));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Requests RECORD_AUDIO without waiting for the answer, then launches the system speech
     * recognizer with free-form input.
     */
    void startVoiceSearch() {
        int apiLevel = android.os.Build.VERSION.SDK_INT;
        hideKeyboard();
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // On API 24 and up, the language is the first locale's language plus "-", so "en" becomes
        // "en-". Below API 24 it is fixed to "ko-KR".
        if (apiLevel >= 24) {
            LocaleList localeList = this.getResources().getConfiguration().getLocales();
            if (localeList.size() > 0 ) {
                String language = localeList.get(0).getLanguage() + "-";
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
            }
        }
        else {
            String language = "ko-KR";
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    /**
     * Gives the same keyword to both pages.
     */
    public void filterPages(String keyword) {
        for (int i=0; i<tabPages.length; i++) {
               tabPages[i].filter(keyword);
        }
    }

    /**
     * Sets RESULT_OK with the radio's seq and dataType, then closes the screen.
     */
    public void finishWithSelection(TbRadioData radioData) {
        Intent intent = new Intent();
        intent.putExtra(RECENT_SEQ_EXTRA, radioData.seq);
        intent.putExtra(RECENT_DATA_TYPE_EXTRA, radioData.dataType);

        setResult(RESULT_OK, intent);

        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful speech results are handled; any other request code or a cancelled result
        // is ignored.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK ) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = "";
            if (results == null) {
                return;
            }
            // The loop leaves spokenText holding the first, most likely entry of the results list.
            // An empty list leaves it as an empty string.
            for (int i=results.size()-1; i>=0; i--) {
                spokenText = results.get(i);
            }

            // This fires searchWatcher, which filters both pages with the spoken text; the search
            // mode is left unchanged.
            searchField.setText(spokenText);
        }
    }



    /**
     * After every edit, reads the whole field and filters both pages with it.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = searchField.getText().toString();
            filterPages(keyword);
        }
    };

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard: it shows it forcibly if hidden, and hides it only if it was
        // shown implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search field's window token to hide whatever keyboard is attached to this
        // window.
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }
}
