/*
 * Lets the user set up an alarm: a 24-hour time, the days of the week it repeats on, an on/off
 * switch and a linked radio entry. onCreate reads the saved values from ConfigPrefs into fields;
 * intent extras can replace the saved link. initViews then draws the screen from those fields. A
 * single click listener sends taps to methods that change the fields and redraw the views. The
 * on/off state is written to ConfigPrefs each time its toggle is drawn, and the time, days and
 * link are written only by saveAlarm. A theme-change receiver, registered in onCreate and
 * unregistered in onDestroy, recolours the title bar.
 */
package com.cynedor.wowradio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.prefs.ConfigPrefs;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.player.AlarmPermission;
import app.util.AppUtils;
import repository.RadioRepository;

public class AlarmActivity2 extends BaseActivity {

    /**
     * Intent extra keys a caller can use to preselect the linked radio; when an extra is absent,
     * the value saved in ConfigPrefs is used.
     */
    public static String extraRadioSeq = "EXTRA_RADIO_SEQ";
    public static String extraRadioDataType = "EXTRA_RADIO_DATA_TYPE";

    /**
     * One flag per weekday, read from ConfigPrefs; updateDayViews reads the first seven entries,
     * so the array needs at least seven.
     */
    private boolean[] dayChecks;
    /**
     * -1 in either time field means no time is set until initViews applies the 6:00 default.
     */
    private int alarmHour = -1;
    private int alarmMinute = -1;
    private boolean alarmOn = false;
    private List<TextView> dayViews;
    private TextView selectMsgView;
    /**
     * Cached result of areAllDaysSelected; toggleAllDays flips it, so it must match dayChecks
     * before the first tap.
     */
    private boolean allDaysSelected = false;
    /**
     * -1 in either link field means no radio is linked; isAlarmValid and refreshLinkView both test
     * for it.
     */
    private int linkRadioSeq = -1;
    private int linkRadioDataType = -1;
    private LinearLayout linkContainer;
    private ChangeThemeReceiver themeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm2);

        this.themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        // The colours passed in are not used; applyTheme reads the current primary colour again.
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int defaultColor, int primaryColor) {
                applyTheme();
            }
        });

        alarmOn = ConfigPrefs.getAlarmUse(this);
        alarmHour = ConfigPrefs.getAlarmHour(this);
        alarmMinute = ConfigPrefs.getAlarmMinute(this);
        // The extra wins over the saved link, so opening the screen from a radio entry preselects
        // it.
        linkRadioSeq = getIntent().getIntExtra(extraRadioSeq, ConfigPrefs.getAlarmRadioSeq(this));
        linkRadioDataType = getIntent().getIntExtra(extraRadioDataType, ConfigPrefs.getAlarmRadioDataType(this));
        dayChecks = ConfigPrefs.getAlarmArray(this);
        // Called here only to set allDaysSelected from the loaded days, so the first tap on the
        // Always button flips the right way.
        areAllDaysSelected();

        // Needs setContentView first, because it looks up the title bar by id.
        applyTheme();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Setting the field to null afterwards stops a repeated call from unregistering twice.
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result comes from the picker started when the select prompt is tapped; RESULT_OK
        // with data carries the chosen seq and data type.
        if (requestCode == RecentActivity.SPEECH_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                linkRadioSeq = data.getIntExtra(RecentActivity.RECENT_SEQ_EXTRA, -1);
                linkRadioDataType = data.getIntExtra(RecentActivity.RECENT_DATA_TYPE_EXTRA, -1);
                refreshLinkView();
                // A successful selection is handled here without passing it to the base class
                return;
            } else {
                // Any other result for this request clears the link, so the user has to pick
                // again.
                linkRadioSeq = -1;
                linkRadioDataType = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleAlarm() {
        // Exact-alarm permission is checked first; without it the toggle does not change, and the
        // user is sent to grant it.
        AlarmPermission am = new AlarmPermission();
        if (!am.canScheduleExactAlarms(this)) {
            Toast.makeText(this, R.string.plz_set_alarm, Toast.LENGTH_LONG).show();
            am.requestExactAlarmPermission(this);
        } else {
            // Only switching on is validated; switching off is allowed even with no days or no
            // link.
            if (!alarmOn) {
                if (!isAlarmValid()) {
                    return;
                }
            }

            alarmOn = !alarmOn;
            // Redraws the switch and writes the new alarmOn to ConfigPrefs.
            updateAlarmToggle(alarmOn);

            int msgResId = alarmOn ? R.string.select_alarm_on : R.string.select_alarm_off;
            showToast(msgResId, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private boolean areAllDaysSelected() {
        // Counts checked days and compares the count with the array length, e.g. 7 of 7 gives true
        // and 6 of 7 gives false. An empty array would give 0 == 0, which is true.
        int sum = 0;
        for (int i = 0; i < dayChecks.length; i++) {
            if (dayChecks[i]) {
                sum++;
            }
        }
        allDaysSelected = sum == dayChecks.length;

        return allDaysSelected;
    }

    private boolean isAlarmValid() {
        // Checks are in order and the first one to fail picks the toast: with no day and no link,
        // only the day message is shown.
        boolean hasDaysOfWeek = false;
        for (int i = 0; i < dayChecks.length; i++) {
            if (dayChecks[i]) {
                hasDaysOfWeek = true;
                break;
            }
        }

        if (!hasDaysOfWeek) {
            showToast(R.string.select_alarm_day_of_week, Toast.LENGTH_SHORT);
            return false;
        } else if (linkRadioSeq == -1 || linkRadioDataType == -1) {
            showToast(R.string.select_alarm_link, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void saveAlarm() {
        AlarmPermission am = new AlarmPermission();
        // Same permission gate as toggleAlarm; nothing is saved until permission is granted.
        if (!am.canScheduleExactAlarms(this)) {
            Toast.makeText(this, R.string.plz_set_alarm, Toast.LENGTH_LONG).show();
            am.requestExactAlarmPermission(this);
        } else {
            if (!isAlarmValid()) {
                return;
            }

            // alarmHour and alarmMinute hold the time shown by the picker; initViews sets them to
            // 6:00 when no time was saved.
            ConfigPrefs.setAlarmHour(this, alarmHour);
            ConfigPrefs.setAlarmMinute(this, alarmMinute);
            // The on/off state is not written here; updateAlarmToggle stores it whenever the
            // switch is redrawn.
            ConfigPrefs.setAlarmArray(this, dayChecks);
            ConfigPrefs.setAlarmRadioSeq(this, linkRadioSeq);
            ConfigPrefs.setAlarmRadioDataType(this, linkRadioDataType);

            showToast(R.string.alarm_save_text, Toast.LENGTH_SHORT);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // tvDay1 to tvDay7 map to indices 0 to 6 of dayChecks. Each day tap flips the flag
            // through toggleDay, which also updates the Always button, and then redraws the
            // circles.
            int id = v.getId();
            switch (id) {
                case R.id.btnAlarmAlways:
                    toggleAllDays();
                    break;
                case R.id.btnAlarmUse:
                    toggleAlarm();
                    break;
                case R.id.btnSave:
                    saveAlarm();
                    break;
                case R.id.btnBack:
                    closeActivity();
                    break;
                case R.id.tvSelectMsg:
                    // The chosen radio comes back through onActivityResult under the same request
                    // code.
                    RecentActivity.start(AlarmActivity2.this, RecentActivity.SPEECH_REQUEST_CODE, RecentActivity.DEFAULT_PAGE_POS);
                    break;
                case R.id.tvDay1:
                    toggleDay(0);
                    updateDayViews();
                    break;
                case R.id.tvDay2:
                    toggleDay(1);
                    updateDayViews();
                    break;
                case R.id.tvDay3:
                    toggleDay(2);
                    updateDayViews();
                    break;
                case R.id.tvDay4:
                    toggleDay(3);
                    updateDayViews();
                    break;
                case R.id.tvDay5:
                    toggleDay(4);
                    updateDayViews();
                    break;
                case R.id.tvDay6:
                    toggleDay(5);
                    updateDayViews();
                    break;
                case R.id.tvDay7:
                    toggleDay(6);
                    updateDayViews();
                    break;
            }
        }
    };

    void refreshLinkView() {
        // With no link the container is left as it is, which still holds the select prompt from
        // the layout.
        if (linkRadioSeq == -1 || linkRadioDataType == -1) {
            return;
        }
        TbRadioData radioData = RadioRepository.query.getRadio(this, linkRadioSeq, linkRadioDataType);
        // Clearing first means a new pick replaces the previous item instead of stacking; the
        // prompt view is removed too and is added back when needed.
        linkContainer.removeAllViews();

        if (radioData == null) {
            // A link whose radio is no longer found shows the prompt again, but the link fields
            // keep their values.
            linkContainer.addView(selectMsgView);
        } else {
            // Inflated with no parent, so the layout params are set by hand further down before
            // the view is added.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.alarm_item, null);
            ImageView ivIcon = (ImageView) layout.findViewById(R.id.ivIcon);
            TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
            CardView cardView = (CardView) layout.findViewById(R.id.cardView);
            ImageView ivProfile = (ImageView) layout.findViewById(R.id.ivProfile);

            TextView tvSubTitle = (TextView) layout.findViewById(R.id.tvSubTitle);
            TextView tvPremium = (TextView) layout.findViewById(R.id.tvPremium);
            TextView tvBeta = (TextView) layout.findViewById(R.id.tvBeta);
            LinearLayout llDelete = (LinearLayout) layout.findViewById(R.id.llDelete);

            Glide
                .with(this)
                .load(radioData.iconUrl)
                .placeholder(R.drawable.ic_default_icon)
                .into(ivIcon);

            // Removing the link only clears the fields and brings back the prompt; ConfigPrefs
            // keeps the old link until saveAlarm runs.
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linkContainer.removeAllViews();
                    linkContainer.addView(selectMsgView);
                    linkRadioSeq = -1;
                    linkRadioDataType = -1;
                }
            });

            // Data types 1, 2 and 3 each get their own title colour and profile card; any other
            // value keeps the layout defaults.
            if (radioData.dataType == 1) {
                tvTitle.setTextColor(Color.parseColor("#000000"));
                cardView.setVisibility(View.GONE);
            } else if (radioData.dataType == 2) {
                cardView.setVisibility(View.VISIBLE);
                Glide
                        .with(this)
                        .load(radioData.profileUrl)
                        .placeholder(R.drawable.ic_img_profile)
                        .into(ivProfile);
                tvTitle.setTextColor(Color.parseColor("#ed549f"));
                if (radioData.profileName.length() > 0) {
                    tvSubTitle.setVisibility(View.VISIBLE);
                    tvSubTitle.setText(radioData.profileName);

                }
            } else if (radioData.dataType == 3) {
                tvTitle.setTextColor(Color.parseColor("#ed549f"));
                tvTitle.setText(radioData.title);
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(getString(R.string.my_broadcast_text));
                cardView.setVisibility(View.GONE);
            }
            tvPremium.setVisibility(radioData.premium ? View.VISIBLE : View.GONE);
            tvBeta.setVisibility(radioData.beta ? View.VISIBLE : View.GONE);

            // This runs after the dataType branches and replaces what they set: an empty subTitle
            // hides the subtitle line even when type 2 or 3 filled it.
            tvTitle.setText(radioData.title);
            if (radioData.subTitle.length() == 0) {
                tvSubTitle.setVisibility(View.GONE);
                tvSubTitle.setText("");
            } else {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(radioData.subTitle);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Weight 1 with MATCH_PARENT lets the item fill the container's space.
            layoutParams.weight = 1;
            layout.setLayoutParams(layoutParams);

            linkContainer.addView(layout);
        }
    }

    void updateAlarmToggle(boolean on) {
        // The argument picks only the drawable; the value stored in ConfigPrefs is the alarmOn
        // field.
        findViewById(R.id.btnAlarmUse).setBackgroundResource(on ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off);

        ConfigPrefs.setAlarmUse(this, alarmOn);
    }

    void toggleAllDays() {
        // Flips the cached flag and sets every day to match. For example, with five days checked
        // the flag is false, so a tap checks all seven; a second tap clears them all.
        allDaysSelected = !allDaysSelected;

        Arrays.fill(dayChecks, allDaysSelected);
        updateAlwaysButton();
        updateDayViews();
    }

    void updateAlwaysButton() {
        // Recomputing here keeps allDaysSelected in step after single-day taps. Checking the last
        // unchecked day turns Always on, so the next Always tap clears every day.
        boolean isAllDaysSelected = areAllDaysSelected();
        findViewById(R.id.btnAlarmAlways).setBackgroundResource(
                isAllDaysSelected ? R.drawable.ic_toggle_on :
                        R.drawable.ic_toggle_off);
    }

    void updateDayViews() {
        // Loops over the views, not the array, so index i must be valid in dayChecks for every one
        // of the seven views.
        for (int i = 0; i < dayViews.size(); i++) {
            boolean checked = dayChecks[i];
            TextView view = dayViews.get(i);

            view.setBackgroundResource(checked ? R.drawable.shape_oval_on : R.drawable.shape_oval_off);
            view.setTextColor(Color.parseColor(
                    checked ? "#bd1f6a" :
                            "#66000000"));
        }
    }

    void toggleDay(int index) {
        // Needs initViews to have run first, because updateAlwaysButton looks the button up and
        // the caller then redraws dayViews.
        dayChecks[index] = !dayChecks[index];
        updateAlwaysButton();
    }

    void applyTheme() {
        ViewGroup titleBar = (ViewGroup) findViewById(R.id.vgTitle);
        titleBar.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    void initViews() {
        Button backBtn = (Button) findViewById(R.id.btnBack);
        backBtn.setOnClickListener(clickListener);

        Button alwaysBtn = (Button) findViewById(R.id.btnAlarmAlways);
        alwaysBtn.setOnClickListener(clickListener);

        Button alarmOnBtn = (Button) findViewById(R.id.btnAlarmUse);
        alarmOnBtn.setOnClickListener(clickListener);

        Button saveBtn = (Button) findViewById(R.id.btnSave);
        saveBtn.setOnClickListener(clickListener);


        linkContainer = (LinearLayout) findViewById(R.id.llSelectLink);
        selectMsgView = (TextView) findViewById(R.id.tvSelectMsg);
        selectMsgView.setOnClickListener(clickListener);
        // Runs after the container and prompt are found, because it removes and re-adds views in
        // them.
        refreshLinkView();

        TimePicker tp = (TimePicker) findViewById(R.id.timePicker);
        tp.setIs24HourView(Boolean.TRUE);

        // -1 in either field means no time has been saved; 6:00 is shown and stored in the fields.
        if (alarmHour == -1 || alarmMinute == -1) {
            alarmHour = 6;
            alarmMinute = 0;
            tp.setCurrentHour(6);
            tp.setCurrentMinute(0);
        } else {
            tp.setCurrentHour(alarmHour);
            tp.setCurrentMinute(alarmMinute);
        }
        // Registered after the initial time is set, and the fields already hold that time; later
        // changes keep the fields in step for saveAlarm.
        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                alarmHour = hourOfDay;
                alarmMinute = minute;
            }
        });

        // The list order, tvDay1 first, gives each view the same index it has in dayChecks and in
        // clickListener.
        dayViews = new ArrayList<>(7);

        TextView sun = (TextView) findViewById(R.id.tvDay1);
        sun.setOnClickListener(clickListener);
        dayViews.add(sun);

        TextView mon = (TextView) findViewById(R.id.tvDay2);
        mon.setOnClickListener(clickListener);
        dayViews.add(mon);

        TextView tue = (TextView) findViewById(R.id.tvDay3);
        tue.setOnClickListener(clickListener);
        dayViews.add(tue);

        TextView wed = (TextView) findViewById(R.id.tvDay4);
        wed.setOnClickListener(clickListener);
        dayViews.add(wed);

        TextView thu = (TextView) findViewById(R.id.tvDay5);
        thu.setOnClickListener(clickListener);
        dayViews.add(thu);

        TextView fri = (TextView) findViewById(R.id.tvDay6);
        fri.setOnClickListener(clickListener);
        dayViews.add(fri);

        TextView sat = (TextView) findViewById(R.id.tvDay7);
        sat.setOnClickListener(clickListener);
        dayViews.add(sat);

        // Draws the loaded state once. updateAlarmToggle also writes the loaded alarmOn back to
        // ConfigPrefs.
        updateDayViews();
        updateAlwaysButton();
        updateAlarmToggle(alarmOn);
    }
}
