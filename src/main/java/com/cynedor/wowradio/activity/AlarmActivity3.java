/*
 * Screen for creating or editing one alarm that plays a chosen radio at a set time on chosen
 * weekdays. onCreate fills the alarm fields either from an AlarmData passed for editing or from
 * defaults (06:00, no days, link taken from the launching intent), then applyTheme and initViews
 * bind the views to those fields. Clicks, the time picker and the radio picker result all write
 * back into those same fields, and the day circles, the everyday switch and the link area are
 * redrawn from them. Saving checks exact-alarm permission, validates, builds a fresh AlarmData,
 * schedules it and only then inserts or updates it in AlarmStore.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.alarm.AlarmData;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import app.player.AlarmPermission;
import storage.AlarmStore;
import repository.RadioRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description : Alarm activity
 */
public class AlarmActivity3 extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: the alarm key carries a parcelable AlarmData for edit
     * mode, the other two preselect a radio for a new alarm.
     */
    public static String EXTRA_ALARM_DATA_KEY = "EXTRA_ALARM_DATA";
    public static String EXTRA_RADIO_SEQ_KEY = "EXTRA_RADIO_SEQ";
    public static String EXTRA_RADIO_DATA_TYPE_KEY = "EXTRA_RADIO_DATA_TYPE";

    /**
     * Alarm id, kept from the edited alarm or set to AppUtils.randomString(10) for a new one, and
     * passed into every AlarmData built on save.
     */
    private String alarmKey = "";
    /**
     * -1 means unset; onCreate always replaces hour and minute before initViews hands them to the
     * picker.
     */
    private int hour = -1;
    private int minute = -1;
    /**
     * A value of -1 in either radioSeq or radioDataType means no link is chosen; validateInputs
     * and updateLinkView both test this pair.
     */
    private int radioSeq = -1;
    private int radioDataType = -1;
    /**
     * Day flags indexed in the same order as tvDay1..tvDay7 and dayViews, so index 0 is tvDay1.
     */
    private boolean[] selectedDays;
    private String title = "";
    /**
     * Cached result of the last isAllDaysSelected call; toggleAllDays flips it, so it has to match
     * selectedDays before each click.
     */
    private boolean allDaysSelected = false;
    private List<TextView> dayViews;
    private LinearLayout linkContainer;
    private TextView selectLinkPrompt;
    private EditText titleInput;
    private AlarmData alarmData = null;
    private AlarmPermission alarmScheduler = new AlarmPermission();
    private ChangeThemeReceiver themeReceiver;

    /**
     * Counts the set flags and also refreshes allDaysSelected as a side effect, e.g. 7 of 7 set
     * gives true, 6 of 7 gives false.
     */
    private boolean isAllDaysSelected() {
        int selectedCount = 0;
        for (int i = 0; i < selectedDays.length; i++) {
            if (selectedDays[i]) {
                selectedCount++;
            }
        }
        allDaysSelected = selectedCount == selectedDays.length;
        return allDaysSelected;
    }

    /**
     * Days are checked before the link, so only the first failure is shown as a toast; the title
     * is not checked and may be empty.
     */
    private boolean validateInputs() {
        // Validate day selection
        boolean hasSelectedDay = false;
        for (boolean day : selectedDays) {
            if (day) {
                hasSelectedDay = true;
                break;
            }
        }

        if (!hasSelectedDay) {
            showToast(R.string.select_alarm_day_of_week, Toast.LENGTH_SHORT);
            return false;
        }

        // Validate radio link
        if (radioSeq == -1 || radioDataType == -1) {
            showToast(R.string.select_alarm_link, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * Opens the screen for a new alarm with the radio already picked; no result is requested.
     */
    public static void startForRadio(Activity activity, int seq, int radioDataType) {
        Intent i = new Intent(activity, AlarmActivity3.class);
        i.putExtra(EXTRA_RADIO_SEQ_KEY, seq);
        i.putExtra(EXTRA_RADIO_DATA_TYPE_KEY, radioDataType);
        launchActivity(activity, i);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent i = new Intent(activity, AlarmActivity3.class);
        startForResult(activity, i, requestCode);
    }

    /**
     * Passes the alarm as a parcelable extra; onCreate switches to edit mode whenever this extra
     * is present.
     */
    public static void startForEdit(Activity activity, int requestCode, AlarmData arm_n) {
        Intent i = new Intent(activity, AlarmActivity3.class);
        i.putExtra(EXTRA_ALARM_DATA_KEY, arm_n);
        startForResult(activity, i, requestCode);
    }

    /**
     * Shared handler for every clickable view on the screen; day views map tvDay1..tvDay7 to
     * indices 0..6.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btnBack:
                case R.id.tvClose:
                    closeActivity();
                    break;
                case R.id.btnAlarmAlways:
                    toggleAllDays();
                    break;
                case R.id.tvDay1:
                    // toggleDay refreshes only the everyday switch, so each day case redraws the
                    // circles itself.
                    toggleDay(0);
                    updateDayButtons();
                    break;
                case R.id.tvDay2:
                    toggleDay(1);
                    updateDayButtons();
                    break;
                case R.id.tvDay3:
                    toggleDay(2);
                    updateDayButtons();
                    break;
                case R.id.tvDay4:
                    toggleDay(3);
                    updateDayButtons();
                    break;
                case R.id.tvDay5:
                    toggleDay(4);
                    updateDayButtons();
                    break;
                case R.id.tvDay6:
                    toggleDay(5);
                    updateDayButtons();
                    break;
                case R.id.tvDay7:
                    toggleDay(6);
                    updateDayButtons();
                    break;
                case R.id.tvSelectMsg:
                    // Opens the radio picker; its choice comes back through onActivityResult under
                    // SPEECH_REQUEST_CODE.
                    RecentActivity.start(AlarmActivity3.this, RecentActivity.SPEECH_REQUEST_CODE, RecentActivity.DEFAULT_PAGE_POS);
                    break;
                case R.id.tvSave:
                    saveAlarm();
                    break;
            }
        }
    };

    // Warns when the title reaches the length limit
    TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change while the text is 20 characters or longer, so each further edit
            // shows the toast again.
            if (s.toString().length() >= 20) {
                showToast(R.string.alarm_title_limit, Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    // 알람 저장
    private void saveAlarm() {
        // Exact-alarm permission is checked first; without it the user is sent to grant it and
        // nothing is validated or saved.
        if (!alarmScheduler.canScheduleExactAlarms(this)) {
            Toast.makeText(this, R.string.plz_set_alarm, Toast.LENGTH_LONG).show();
            alarmScheduler.requestExactAlarmPermission(this);
            return;
        }

        if (!validateInputs()) {
            return;
        }

        // The title field is only read here, at save time; typing alone does not update it.
        this.title = titleInput.getText().toString();

        // Edit mode is recognised by alarmData having been loaded in onCreate.
        boolean isAddNew = alarmData == null;
        if (isAddNew) {
            // A new alarm gets order 0 while the edit branch keeps the stored order; both reuse
            // alarmKey and the current field values.
            alarmData = new AlarmData(
                    alarmKey,
                    0,
                    title,
                    hour,
                    minute,
                    selectedDays,
                    radioSeq,
                    radioDataType,
                    true,
                    false
            );
        } else {
            alarmData = new AlarmData(
                    alarmKey,
                    alarmData.getOrder(),
                    title,
                    hour,
                    minute,
                    selectedDays,
                    radioSeq,
                    radioDataType,
                    true,
                    false
            );
        }

        // The store is written only after scheduling succeeds, so a failed schedule leaves
        // AlarmStore unchanged and the screen stays open.
        if (alarmScheduler.scheduleAlarm(this, alarmData)) {
            if (isAddNew) {
                AlarmStore.INSTANCE.insert(alarmData);
            } else {
                AlarmStore.INSTANCE.update(alarmData);
            }
            showToast(R.string.alarm_save_text, Toast.LENGTH_SHORT);
            closeActivity();
        } else {
            if (isAddNew) {
                // Reset so a retry still counts as new and is inserted rather than updated; when
                // editing, the rebuilt object is kept and a retry updates again.
                alarmData = null;
            }
            showToast(R.string.alarm_error_text, Toast.LENGTH_SHORT);
        }
    }

    // 라디오 선택 관련 화면 업데이트
    void updateLinkView() {
        // Nothing to show without a link, so the container is left as it is.
        if (radioSeq == -1 || radioDataType == -1) {
            return;
        }
        // Looks up the radio by seq and data type; a null result falls back to showing the select
        // prompt.
        TbRadioData radioData = RadioRepository.INSTANCE.findRadio(this, radioSeq, radioDataType);
        // Cleared first so repeated calls, one after each picker result, never stack items.
        linkContainer.removeAllViews();
        if (radioData != null) {
            // Inflated without a parent, which is why layout params are set explicitly before
            // adding it.
            LinearLayout item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alarm_item, null);
            ImageView icon = (ImageView) item.findViewById(R.id.ivIcon);
            TextView title = (TextView) item.findViewById(R.id.tvTitle);
            CardView cv = (CardView) item.findViewById(R.id.cardView);
            ImageView profile = (ImageView) item.findViewById(R.id.ivProfile);
            TextView sub_title = (TextView) item.findViewById(R.id.tvSubTitle);
            TextView premium = (TextView) item.findViewById(R.id.tvPremium);
            TextView beta = (TextView) item.findViewById(R.id.tvBeta);
            LinearLayout deleteButton = (LinearLayout) item.findViewById(R.id.llDelete);

            Glide.with(this).load(radioData.iconUrl).placeholder(R.drawable.ic_default_icon).into(icon);

            // Removing the link restores the prompt and marks the link unset, so saving fails
            // validation until another radio is picked.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linkContainer.removeAllViews();
                    linkContainer.addView(selectLinkPrompt);
                    radioSeq = -1;
                    radioDataType = -1;
                }
            });

            // Data type picks the title colour and whether the profile card shows; type 2 also
            // loads the profile image and name.
            if (radioData.dataType == 1) {
                title.setTextColor(Color.parseColor("#000000"));
                cv.setVisibility(View.GONE);
            } else if (radioData.dataType == 2) {
                cv.setVisibility(View.VISIBLE);
                Glide.with(this).load(radioData.profileUrl).placeholder(R.drawable.ic_img_profile).into(profile);
                title.setTextColor(Color.parseColor("#ed549f"));
                if (radioData.profileName.length() > 0) {
                    sub_title.setVisibility(View.VISIBLE);
                    sub_title.setText(radioData.profileName);
                }
            } else if (radioData.dataType == 3) {
                title.setTextColor(Color.parseColor("#ed549f"));
                title.setText(radioData.title);
                sub_title.setVisibility(View.VISIBLE);
                sub_title.setText(getString(R.string.my_broadcast_text));
                cv.setVisibility(View.GONE);
            }

            // These lines run after the type branch, so the title is set again here and subtitle
            // visibility is then decided by subTitle alone.
            premium.setVisibility(radioData.premium ? View.VISIBLE : View.GONE);
            beta.setVisibility(radioData.beta ? View.VISIBLE : View.GONE);
            title.setText(radioData.title);
            if (radioData.subTitle.length() == 0) {
                sub_title.setVisibility(View.GONE);
                sub_title.setText("");
            } else {
                sub_title.setVisibility(View.VISIBLE);
                sub_title.setText(radioData.subTitle);
            }

            // MATCH_PARENT with weight 1 lets the item fill the link container.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            item.setLayoutParams(lp);
            linkContainer.addView(item);
        } else {
            linkContainer.addView(selectLinkPrompt);
        }
    }

    /**
     * Background follows isAllDaysSelected, which also refreshes the cached flag that
     * toggleAllDays flips next.
     */
    void updateAlwaysButton() {
        View alwaysButton = findViewById(R.id.btnAlarmAlways);
        alwaysButton.setBackgroundResource(isAllDaysSelected() ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off);
    }

    void updateDayButtons() {
        // Loops over dayViews, so selectedDays needs at least seven entries, one per day view.
        for (int i = 0; i < dayViews.size(); i++) {
            boolean toggle = selectedDays[i];
            TextView dayTv = dayViews.get(i);
            dayTv.setBackgroundResource(toggle ? R.drawable.shape_oval_on : R.drawable.shape_oval_off);
            String textColor = toggle ? "#bd1f6a" : "#66000000";
            dayTv.setTextColor(Color.parseColor(textColor));
        }
    }

    /**
     * Also called by the theme receiver, so it must run only after setContentView has created
     * vgTitle.
     */
    void applyTheme() {
        ViewGroup vgTitle = (ViewGroup) findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    // 화면 초기화
    void initViews() {
        // Setup back button
        Button backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);

        // Setup "Everyday" toggle
        Button alwaysButton = findViewById(R.id.btnAlarmAlways);
        alwaysButton.setOnClickListener(clickListener);

        // Setup link
        linkContainer = findViewById(R.id.llSelectLink);
        // Both are assigned before updateLinkView below, which adds and removes them.
        selectLinkPrompt = findViewById(R.id.tvSelectMsg);
        selectLinkPrompt.setOnClickListener(clickListener);

        // Setup title input + input length limitation
        titleInput = findViewById(R.id.etTitle);
        // Uses the title set in onCreate, so initViews must run after those fields are filled.
        titleInput.setText(title);

        titleInput.addTextChangedListener(titleWatcher);

        updateLinkView();

        // Setup time picker
        TimePicker timePicker = findViewById(R.id.timePicker);
        // The listener below keeps hour and minute in step with the picker; saveAlarm reads those
        // fields, not the picker.
        timePicker.setIs24HourView(true);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minuteOfHour) {
                AlarmActivity3.this.hour = hourOfDay;
                AlarmActivity3.this.minute = minuteOfHour;
            }
        });

        // Setup save and close buttons
        dayViews = new ArrayList<TextView>(7);
        TextView saveTv = findViewById(R.id.tvSave);
        saveTv.setOnClickListener(clickListener);
        TextView closeTv = findViewById(R.id.tvClose);
        closeTv.setOnClickListener(clickListener);

        // Setup day names
        TextView day1Tv = findViewById(R.id.tvDay1);
        day1Tv.setOnClickListener(clickListener);
        // Adding order fixes the index: the first view added matches selectedDays[0].
        dayViews.add(day1Tv);

        TextView day2Tv = findViewById(R.id.tvDay2);
        day2Tv.setOnClickListener(clickListener);
        dayViews.add(day2Tv);

        TextView day3Tv = findViewById(R.id.tvDay3);
        day3Tv.setOnClickListener(clickListener);
        dayViews.add(day3Tv);

        TextView day4Tv = findViewById(R.id.tvDay4);
        day4Tv.setOnClickListener(clickListener);
        dayViews.add(day4Tv);

        TextView day5Tv = findViewById(R.id.tvDay5);
        day5Tv.setOnClickListener(clickListener);
        dayViews.add(day5Tv);

        TextView day6Tv = findViewById(R.id.tvDay6);
        day6Tv.setOnClickListener(clickListener);
        dayViews.add(day6Tv);

        TextView day7Tv = findViewById(R.id.tvDay7);
        day7Tv.setOnClickListener(clickListener);
        dayViews.add(day7Tv);

        // Update buttons
        updateDayButtons();
        // Drawn once from the loaded days; later clicks redraw through toggleDay and
        // toggleAllDays.
        updateAlwaysButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's request code is handled here; every other result goes to super.
        if (requestCode == RecentActivity.SPEECH_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // A missing extra yields -1, which leaves the link unset.
                radioSeq = data.getIntExtra(RecentActivity.RECENT_SEQ_EXTRA, -1);
                radioDataType = data.getIntExtra(RecentActivity.RECENT_DATA_TYPE_EXTRA, -1);
                updateLinkView();
                return;
            } else {
                radioSeq = -1;
                radioDataType = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alarm3);

        // Registered here and unregistered in onDestroy; each theme change repaints the title bar
        // and status bar.
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int appBgTone, int lang) {
                applyTheme();
            }
        });

        // Check if we're editing existing alarm
        if (getIntent().hasExtra(EXTRA_ALARM_DATA_KEY)) {
            // Arrives as a Parcelable from startForEdit.
            alarmData = getIntent().getParcelableExtra(EXTRA_ALARM_DATA_KEY);
        }

        // Initialize values
        if (alarmData != null) {
            title = alarmData.getTitle();
            hour = alarmData.getHour();
            minute = alarmData.getMinute();
            radioSeq = alarmData.getSeq();
            radioDataType = alarmData.getDataType();
            selectedDays = alarmData.getDays();
            alarmKey = alarmData.getId();
        } else {
            // New alarm defaults to 06:00 with no day selected.
            hour = 6;
            minute = 0;
            radioSeq = getIntent().getIntExtra(EXTRA_RADIO_SEQ_KEY, -1);
            radioDataType = getIntent().getIntExtra(EXTRA_RADIO_DATA_TYPE_KEY, -1);
            selectedDays = new boolean[7];
            title = "";
            // One random id per opening of the screen, reused if a failed save is retried.
            alarmKey = AppUtils.randomString(10);
        }
        allDaysSelected = isAllDaysSelected();

        // Apply theme and initialize views
        applyTheme();
        // applyTheme and initViews both need the layout set above, and initViews needs the field
        // values set before it.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null check plus reset keeps unregister from running twice for one receiver.
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }

        if (titleInput != null) {
            titleInput.removeTextChangedListener(titleWatcher);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Toggle all days button
    void toggleAllDays() {
        // Flips the cached flag and writes it to every day, e.g. 3 of 7 on leaves the flag false,
        // so all 7 turn on; with 7 of 7 on all turn off.
        allDaysSelected = !allDaysSelected;
        Arrays.fill(selectedDays, allDaysSelected);
        updateAlwaysButton();
        updateDayButtons();
    }

    // Toggle day state
    void toggleDay(int index) {
        // Only the switch is refreshed here; the click handler redraws the day circles.
        selectedDays[index] = !selectedDays[index];
        updateAlwaysButton();
    }

}
