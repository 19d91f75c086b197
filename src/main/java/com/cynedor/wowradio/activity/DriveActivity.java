/*
 * Shows one radio station on a large-button driving screen. From here the user can play or stop
 * it, pick another station from the recent or favorite lists, or find one by voice. The station
 * comes from the launch intent's seq and data type and is resolved through RadioRepository; every
 * later change of station goes through setRadioData, which refreshes the text views and the play
 * button. PlayService owns playback: this screen reads its current seq, type and state and sends
 * start or stop requests. Three receivers registered in onCreate keep the theme, the favorite flag
 * and the play button in step, and onDestroy unregisters them.
 */
package com.cynedor.wowradio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.data.recent.TbRecentData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.system.FavoriteReceiver;
import com.cynedor.wowradio.system.PlayService;
import com.cynedor.wowradio.system.PlayStateReceiver;

import state.FavoriteRepository;
import app.dialog.BaseDialog;
import app.dialog.CommonDialog;
import app.dialog.SleepTimerDialog;
import app.dialog.VolumeDialog;
import repository.RadioRepository;
import app.util.AppUtils;
import app.localdb.RecentDb;

import java.util.ArrayList;
import java.util.Locale;

public class DriveActivity extends BaseActivity {
    public static String EXTRA_RADIO_SEQ = "EXTRA_RADIO_SEQ";
    public static String EXTRA_RADIO_DATA_TYPE = "EXTRA_RADIO_DATA_TYPE";

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the speech
     * recognizer's result from a RecentActivity pick. The recent page and the favorite page both
     * return under REQUEST_RECENT.
     */
    private static int REQUEST_VOICE = 325;
    private static int REQUEST_RECENT = 493;

    /**
     * Station currently shown, or null when none was found; togglePlay, stopPlay and the
     * play-state handlers all compare against it.
     */
    private TbRadioData radioData;
    ImageView iconView;
    TextView titleText;
    TextView subtitleText;
    TextView helpText;
    Button playButton;
    int lastPlayAttemptTime = 0;

    ChangeThemeReceiver themeReceiver = null;
    FavoriteReceiver favoriteReceiver = null;
    PlayStateCallback playStateCallback = null;

    /**
     * Set once in onCreate from the screen size. The volume and sleep-timer buttons are wired only
     * for the tablet layout, so every use of them is guarded by this flag.
     */
    private boolean tablet = false;
    /**
     * Loading animation on the play button while the button state is 2; kept so the next
     * updatePlayButton call can cancel it.
     */
    Animation loadingAnimation = null;

    /**
     * Opens the screen for one station; onCreate reads both extras back, with -1 as the default
     * when an extra is absent.
     */
    public static void launch(Activity context, int seq, int dataType)
    {
        Intent intent = new Intent(context, DriveActivity.class);
        intent.putExtra(EXTRA_RADIO_SEQ, seq);
        intent.putExtra(EXTRA_RADIO_DATA_TYPE, dataType);
        BaseActivity.launchActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tablet = AppUtils.isLargeScreen(this);
        setContentView(tablet ? R.layout.activity_drive_tablet : R.layout.activity_drive);

        // A theme change only recolors the title bar and status bar, the same work applyTheme does
        // once below before the views are wired.
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldId, int newId) {
                applyTheme();
            }
        });

        // Receives play-state and title broadcasts and forwards them to updatePlayState and
        // updateSubTitle.
        playStateCallback = new PlayStateCallback();
        playStateCallback.register(this);
        favoriteReceiver = new FavoriteReceiver();
        favoriteReceiver.setListener(new FavoriteReceiver.FavoriteListener() {
            @Override
            public void onFavoriteChanged(TbRadioData newData) {
                // Copies only the favorite flag, and only when both seq and data type match the
                // shown station; this class always identifies a station by that pair.
                if(radioData != null && radioData.seq == newData.seq && radioData.dataType == newData.dataType) {
                    radioData.favorite = newData.favorite;
                }
            }
        });
        favoriteReceiver.register(this);

        // applyTheme and initViews must run after setContentView because both look up views by id.
        // initViews must also come before setRadioData, which writes to the views it caches.
        applyTheme();
        initViews();

        int seq = getIntent().getIntExtra(EXTRA_RADIO_SEQ, -1);
        int dataType = getIntent().getIntExtra(EXTRA_RADIO_DATA_TYPE, -1);
        // A null result is handled by setRadioData, which then shows the help text and hides the
        // play button.
        final TbRadioData data = RadioRepository.RadioQuery.findRadio(this, seq, dataType);
        setRadioData(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each receiver is set to null after unregistering, so a repeated call does not unregister
        // it twice.
        if(playStateCallback != null) {
            playStateCallback.unregister(this);
            playStateCallback = null;
        }
        if(favoriteReceiver != null) {
            favoriteReceiver.unregister(this);
            favoriteReceiver = null;
        }
        if(themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
    }

    void applyTheme()
    {
        ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

        AppUtils.applyStatusBarColor(this);
    }

    void initViews()
    {
        Button button = findViewById(R.id.btnBack);
        button.setOnClickListener(clickListener);

        ViewGroup viewGroup = findViewById(R.id.llVoice);
        viewGroup.setOnClickListener(clickListener);

        viewGroup = findViewById(R.id.llRecent);
        viewGroup.setOnClickListener(clickListener);

        viewGroup = findViewById(R.id.llFavorite);
        viewGroup.setOnClickListener(clickListener);

        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(clickListener);

        iconView = findViewById(R.id.ivIcon);
        titleText = findViewById(R.id.tvTitle);
        subtitleText = findViewById(R.id.tvSubTitle);
        helpText = findViewById(R.id.tvHelp);

        // btnVolume and btnStopAlarm are looked up only in this tablet branch, so phone layouts
        // never touch them.
        if(tablet) {
            View view = findViewById(R.id.btnVolume);
            view.setOnClickListener(clickListener);

            view = findViewById(R.id.btnStopAlarm);
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * One listener serves every button. The recent and favorite entries open the same
     * RecentActivity on different pages, and both return under REQUEST_RECENT.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btnBack: closeActivity(); break;
                case R.id.llVoice: requestVoiceSearch(); break;
                case R.id.llRecent: RecentActivity.start(DriveActivity.this, REQUEST_RECENT, RecentActivity.DEFAULT_PAGE_POS); break;
                case R.id.llFavorite: RecentActivity.start(DriveActivity.this, REQUEST_RECENT, RecentActivity.FAVORITE_PAGE_POS); break;
                case R.id.btnPlay: togglePlay(); break;
                case R.id.btnStopAlarm: showSleepTimerDialog(); break;
                case R.id.btnVolume: showVolumeDialog(); break;
            }
        }
    };

    void startVoiceRecognition()
    {
        // The action and extra strings are the standard RecognizerIntent values:
        // ACTION_RECOGNIZE_SPEECH, EXTRA_LANGUAGE_MODEL set to free form, and EXTRA_LANGUAGE.
        final Intent speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        speechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        String language = null;
        // From Android N the first configured locale is sent as language-COUNTRY; for example,
        // English in the US gives en-US. Older releases always request ko-KR. With an empty locale
        // list no language extra is added, and the recognizer uses its own default.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            LocaleList list = getResources().getConfiguration().getLocales();
            if(list.size() > 0) {
                Locale locale = list.get(0);
                language = locale.getLanguage() + "-" + locale.getCountry();
            }
        }
        else {
            language = "ko-KR";
        }
        if(language != null) {
            speechIntent.putExtra("android.speech.extra.LANGUAGE", language);
        }
        startActivityForResult(speechIntent, REQUEST_VOICE);
    }

    void requestVoiceSearch()
    {
        // Without RECORD_AUDIO the permission is requested first with request code 1. Recognition
        // then starts only from onRequestPermissionsResult, once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
        }
        else {
            startVoiceRecognition();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // A denied or cancelled request, which gives an empty grantResults, starts nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVoiceRecognition();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Chooses between starting and stopping by comparing the shown station with PlayService's
     * current seq and state. Seq 0 means nothing is loaded, so it plays. For the same seq, state 3
     * stops and state 1 plays again; any other state, such as 2, is ignored. For a different seq,
     * states 3 and 1 switch to this station; otherwise a confirmation dialog appears, and choice 1
     * only stops the current playback, if AppUtils.canControlPlayer allows it. Only seq is
     * compared here, not data type.
     */
    void togglePlay()
    {
        // A station without a link can't be played, so the tap is ignored.
        if(radioData == null || radioData.link.isEmpty()) {
            return;
        }
        int seq = PlayService.getCurrentSeq();
        int state = PlayService.currentPlayState();
        if(seq == 0) {
            requestPlay();
        }
        else if(seq == radioData.seq) {
            if(state == 3) {
                stopPlay();
            }
            else if(state == 1) {
                requestPlay();
            }
        }
        else {
            if (state == 3) {
                requestPlay();
            }
            else if (state == 1) {
                requestPlay();
            }
            else {
                CommonDialog dialog = new CommonDialog(this, 3);
                dialog.setListener(new BaseDialog.ResultListener() {
                    @Override
                    public void onResult(int choice, int payload) {
                        dialog.hideDialog();
                        if (choice == 1) {
                            if (AppUtils.canControlPlayer(DriveActivity.this)) {
                                stopPlay();
                            }
                        }
                    }
                });
                dialog.showDialog();
            }
        }
    }

    void showSleepTimerDialog()
    {
        if(!tablet) {
            return;
        }
        SleepTimerDialog dialog = new SleepTimerDialog(this);
        dialog.show();
    }

    void showVolumeDialog()
    {
        if(!tablet) {
            return;
        }

        VolumeDialog dialog = new VolumeDialog(this, 2, 0);
        dialog.show();
    }

    /**
     * Checks run in order. State 2 only shows the ready message. An attempt within 2000 ms of
     * lastPlayAttemptTime shows the try-again message. Only otherwise is playback started for the
     * shown station, and strId then stays 0, so no toast appears.
     */
    void requestPlay()
    {
        int strId = 0;
        int state = PlayService.currentPlayState();
        if(state == 2) {
            strId = R.string.play_ready_msg;
        }
        else if(AppUtils.currentMillis() - lastPlayAttemptTime < 2000) {
            strId = R.string.msg_try_again;
        }
        else if(radioData != null) {
            PlayService.startPlay(this, 1, radioData.seq, radioData.dataType);
        }
        if(strId != 0) {
            showToast(strId, 0);
        }
    }

    /**
     * Looks the keyword up through FavoriteRepository; a hit replaces the shown station, while a
     * miss keeps the current one and shows a toast.
     */
    void searchRadio(String keyword)
    {
        TbRadioData findData = FavoriteRepository.instance.search(keyword);
        if(findData != null) {
            setRadioData(findData);
        }
        else {
            showToast(R.string.not_search_radio_data, 0);
        }
    }

    /**
     * Central point for changing the shown station. A null station blanks the icon and texts and
     * stores -1 in both intent extras, the same defaults onCreate reads.
     */
    void setRadioData(TbRadioData data)
    {
        int seq = -1;
        int dataType = -1;
        if(data == null) {
            iconView.setBackgroundResource(R.color.transparent);
            titleText.setText("");
            subtitleText.setText("");
        }
        else {
            Glide.with(this).load(data.iconUrl).into(iconView);
            titleText.setText(data.title);
            subtitleText.setText(data.subTitle);
            seq = data.seq;
            dataType = data.dataType;
        }
        // Keeps the activity's intent extras in step with the shown station, so getIntent reflects
        // the current choice rather than the one it was launched with.
        getIntent().putExtra(EXTRA_RADIO_SEQ, seq);
        getIntent().putExtra(EXTRA_RADIO_DATA_TYPE, dataType);

        updateInfoViews(data);
        // radioData must be assigned before updatePlayState runs, because that method compares the
        // service's seq and type against this field.
        radioData = data;
        {
            // Uses the service's live state only when the service holds this exact station;
            // otherwise it passes 1, which updatePlayState turns into the play image. Example: the
            // service is on seq 7, type 0, in state 3, and data is seq 7, type 0, so 3 is passed
            // and the stop button shows.
            int state = (data != null && data.seq == PlayService.getCurrentSeq() && data.dataType == PlayService.getCurrentType() ? PlayService.currentPlayState() : 1);
            updatePlayState(state);
        }
    }

    /**
     * Switches between the station view and the empty view. With data, the titles and play button
     * show and the help text hides; without data, the reverse. On tablets the volume and
     * sleep-timer buttons follow the play button.
     */
    void updateInfoViews(TbRadioData data)
    {
        if(data != null) {
            titleText.setText(data.title);
            subtitleText.setText(data.subTitle);
            titleText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            helpText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            if(tablet) {
                findViewById(R.id.btnVolume).setVisibility(View.VISIBLE);
                findViewById(R.id.btnStopAlarm).setVisibility(View.VISIBLE);
            }
        } else {
            titleText.setText("");
            subtitleText.setText("");
            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            helpText.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            if(tablet) {
                findViewById(R.id.btnVolume).setVisibility(View.GONE);
                findViewById(R.id.btnStopAlarm).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes a button state, not a service state: 2 shows the loading image with its animation, 1
     * the stop image, and anything else the play image. Any running loading animation is cancelled
     * first, so it doesn't keep running over the new image.
     */
    void updatePlayButton(int state)
    {
        if(loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }

        int bgId = R.drawable.ic_play_large;
        if(state == 2) {
            playButton.setBackgroundResource(R.drawable.loading);
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.wait_play);
            playButton.startAnimation(loadingAnimation);
            // Returns early so the default play image below doesn't overwrite the loading image.
            return;
        }
        else if(state == 1) {
            bgId = R.drawable.btn_stop;
        }

        playButton.setBackgroundResource(bgId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results leave the current station unchanged.
        if(resultCode != RESULT_OK) {
            return;
        }
        if(data == null) {
            return;
        }

        if(requestCode == REQUEST_RECENT) {
            int seq = data.getIntExtra(RecentActivity.RECENT_SEQ_EXTRA, -1);
            int dataType = data.getIntExtra(RecentActivity.RECENT_DATA_TYPE_EXTRA, -1);
            // togglePlay runs right after the pick, so the chosen station starts or stops by the
            // rules in togglePlay.
            TbRadioData radioData = RadioRepository.RadioQuery.findRadio(this, seq, dataType);
            setRadioData(radioData);
            togglePlay();
        }
        else if(requestCode == REQUEST_VOICE) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(results == null) {
                return;
            }
            String keyword = "";
            // The loop runs from the last result down to index 0, so keyword ends as the first
            // entry, which RecognizerIntent orders as the most confident match.
            for(int i=results.size()-1; i>=0; i--) {
                keyword = results.get(i);
            }
            // Builds the search list from the recent entries that still resolve to a station,
            // dropping those findRadio can't find. The list goes to FavoriteRepository before
            // searchRadio queries the same instance.
            ArrayList<TbRecentData> listRecent = RecentDb.loadRecent(this);
            ArrayList<TbRadioData> listRadio = new ArrayList<>();
            for(TbRecentData recentData : listRecent) {
                TbRadioData matchData = RadioRepository.RadioQuery.findRadio(this, recentData.seq, recentData.dataType);
                if(matchData != null) {
                    listRadio.add(matchData);
                }
            }
            FavoriteRepository.instance.setRadioList(listRadio);
            searchRadio(keyword);
        }
    }

    /**
     * Does nothing when no station is shown; otherwise it asks PlayService to stop. The stop
     * request carries no seq.
     */
    void stopPlay()
    {
        if(radioData == null) {
            return;
        }
        PlayService.requestStop(this);
    }

    /**
     * Maps a service state to a button state. The button follows the service only when
     * PlayService's running instance holds this station, with matching seq and data type.
     * Otherwise, including when no instance exists and seq stays 0, the play image (3) is used.
     * Example: for the matching station, state 3 gives button state 1 (stop), state 2 passes
     * through as the loading image, and state 1 keeps 3 (play).
     */
    void updatePlayState(int state)
    {
        PlayService s = PlayService.getInstance();
        int seq = 0;
        int radioType = 0;

        if(s != null) {
            seq = PlayService.getInstance().getRadioSeq();
            radioType = PlayService.getInstance().getRadioType();
        }

        // Service state 3 maps to the stop button, state 1 to the play button
        int buttonState = 3;
        if(seq != 0 && radioData != null && seq == radioData.seq && radioType == radioData.dataType) {
            if(state == 3) {
                buttonState = 1;
            }
            else if(state != 1) {
                buttonState = state;
            }
            // When playback of this station has stopped and it has no stored subtitle, the
            // subtitle view is hidden and cleared, so a title pushed by updateSubTitle doesn't
            // stay on screen.
            if(state == 1) {
                if(radioData.subTitle.isEmpty()) {
                    TextView textView = findViewById(R.id.tvSubTitle);
                    textView.setVisibility(View.INVISIBLE);
                    textView.setText("");
                }
            }
        }
        updatePlayButton(buttonState);
    }

    /**
     * Shows a title pushed by the player only for the matching station; a title for another seq or
     * type hides the subtitle view instead. The text is reassigned only when it differs from what
     * is shown.
     */
    void updateSubTitle(int seq, final String title, int radioType)
    {
        if(radioData == null || radioData.seq != seq || radioData.dataType != radioType) {
            TextView textView = findViewById(R.id.tvSubTitle);
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        TextView textView = findViewById(R.id.tvSubTitle);
        String prevTitle = textView.getText().toString();
        textView.setVisibility(View.VISIBLE);
        if(prevTitle.equals(title)) {
            // sub_title is unchanged
        }
        else {
            // sub_title is not same (so, need refresh)
            textView.setText(title);
        }
    }

    /**
     * Forwards PlayStateReceiver broadcasts to this activity; it is registered in onCreate and
     * unregistered in onDestroy. The seq that comes with a state change isn't used, because
     * updatePlayState reads the station from PlayService itself.
     */
    class PlayStateCallback extends PlayStateReceiver
    {
        @Override
        public void onStateChanged(int currentSeq, int currentState, int playReqId)
        {
            updatePlayState(currentState);
        }

        @Override
        public void onTitleChanged(int currentSeq, String title, int radioType)
        {
            updateSubTitle(currentSeq, title, radioType);
        }

        @Override
        public void onYoutubeClosed(int prevSeq)
        {

        }
    }
}
