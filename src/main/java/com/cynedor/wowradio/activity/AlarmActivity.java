/*
 * Lets the user edit a radio alarm. onCreate loads AlarmSettings, binds the views and one shared
 * click listener, then draws the weekday buttons, time and chosen station from those settings.
 * Each control edits the in-memory alarmSettings (enabled flag, hour and minute, radioNo with
 * radioDataType, seven weekday flags) and refreshes only its own views. Nothing is stored until
 * saveAlarm validates, saves, and then either schedules the alarm and starts AlarmService or
 * cancels the alarm and stops the service. Cancel and back return RESULT_CANCELED without saving.
 */
package com.cynedor.wowradio.activity;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.AlarmService;

import app.dialog.BaseDialog;
import app.dialog.RadioSelectDialog;

import java.util.Locale;

import repository.RadioRepository;

import app.util.AlarmSettings;
import app.util.AppUtils;

public class AlarmActivity extends BaseActivity {
    Button alarmSwitch;
    LinearLayout detailLayout;
    TextView titleView;
    TextView subTitleView;
    TextView timeView;
    ImageView iconView;

    /**
     * Reloaded on every toggle with either the slide-in or the slide-out resource.
     */
    Animation slideAnimation;   // slide up/down animation

    /**
     * Working copy of the alarm: hour or minute below 0 means no time is set, radioNo of 0 or less
     * means no station, and weekDays index 0 is Monday through index 6 for Sunday.
     */
    AlarmSettings alarmSettings = new AlarmSettings();
    /**
     * Indexed like alarmSettings.weekDays, so weekButtons[i] shows the state of weekDays[i].
     */
    Button[] weekButtons = new Button[7];

    // 라디오 피커 다이얼로그
    RadioSelectDialog radioPickerDialog = null;

    //보여주기/감추기
    void toggleDetail() {
        // The flag is flipped first, so the branch below picks the animation for the new state,
        // and the switch image is redrawn to match at the end.
        alarmSettings.enabled = !alarmSettings.enabled;

        Context ctx = getApplicationContext();

        if (alarmSettings.enabled) {
            slideAnimation = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_down);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Shown at the start of the slide-in so the panel is visible while it moves
                    // in.
                    detailLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            slideAnimation = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_up);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden only when the slide-out ends, so the panel stays visible while it
                    // moves away.
                    detailLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        slideAnimation.setRepeatCount(0);
        detailLayout.startAnimation(slideAnimation);

        updateSwitchButton(alarmSwitch, alarmSettings.enabled);

    }

    // radio select
    void showRadioPicker(int type) {
        // type is 1 from the recent-station button and 2 from the favorite-station button, and is
        // passed to RadioSelectDialog unchanged.
        radioPickerDialog = new RadioSelectDialog(this, type);
        BaseDialog.ResultListener listener = new BaseDialog.ResultListener() {
            @Override
            public void onResult(int result, int radioNo) {
                // The dialog reference is cleared on any result; only result 1 takes the chosen
                // number, records radioDataType 1 and redraws the station views.
                radioPickerDialog = null;
                if (result == 1) {
                    alarmSettings.radioNo = radioNo;
                    alarmSettings.radioDataType = 1;
                    updateRadioInfo();
                }
            }
        };

        radioPickerDialog.setListener(listener);
        radioPickerDialog.show();
    }

    // 알람 세팅 저장.
    void saveAlarm() {
        // Checks run only for an enabled alarm, so a disabled alarm can be saved with no time,
        // station or days; each failed check shows a toast and returns without saving or closing.
        if (alarmSettings.enabled) {
            if (alarmSettings.hour < 0 || alarmSettings.minute < 0) {
                Toast.makeText(this, getResources().getString(R.string.alarm_msg_set_time), Toast.LENGTH_LONG).show();
                return;
            }
            if (alarmSettings.radioNo == 0) {
                Toast.makeText(this, getResources().getString(R.string.alarm_msg_set_broadcast), Toast.LENGTH_LONG).show();
                return;
            }
            int selectCount = 0;
            // Counts the selected weekdays; an enabled alarm needs at least one.
            for (int i = 0; i < 7; i++)
                if (alarmSettings.weekDays[i])
                    selectCount++;
            if (selectCount == 0) {
                Toast.makeText(this, getResources().getString(R.string.alarm_msg_set_week), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // save
        alarmSettings.save(this);
        setResult(RESULT_OK);

        if (alarmSettings.enabled) {
            // 알람 시작
            AlarmSettings.scheduleAlarm(this);
            // 라디오 서비스 시작.
            if (!AlarmService.isRunning()) {
                AlarmService.start2(this);
            }
        } else {
            // 알람 중지
            AlarmSettings.cancelAlarm(this);
            // Turning the alarm off both cancels the scheduled alarm and stops the service,
            // whether or not it was running.
            AlarmService.stop(this);
        }

        finish();
        AppUtils.applyEnterLeftTransition(this);
    }

    // 시간 선택
    void pickTime() {
        TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // hourOfDay arrives in 24-hour form, 0 to 23, which is what updateTimeText and
                // saveAlarm expect.
                alarmSettings.hour = hourOfDay;
                alarmSettings.minute = minute;
                updateTimeText();
            }
        };

        int hour = alarmSettings.hour;
        int minute = alarmSettings.minute;
        // With no stored time the picker opens at 10:00; the false argument below asks for a
        // 12-hour picker.
        if (hour < 0 || minute < 0) {
            hour = 10;
            minute = 0;
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this, listener, hour, minute, false);

        timePickerDialog.show();
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every button wired in onCreate shares this listener; the weekday cases pass 1 for
            // Monday through 7 for Sunday to toggleWeekDay.
            int buttonId = v.getId();

            switch (buttonId) {
                case R.id.btnAlarmUse:
                    toggleDetail();
                    break;
                case R.id.btnSave:
                    saveAlarm();
                    break;
                case R.id.btnCancel:
                    // back
                    setResult(RESULT_CANCELED);
                    finish();
                    AppUtils.applyEnterLeftTransition(AlarmActivity.this);
                    break;
                case R.id.btnSetTime:
                    pickTime();
                    break;
                case R.id.btnRecentRadio:
                    showRadioPicker(1);
                    break;
                case R.id.btnFavoriteRadio:
                    showRadioPicker(2);
                    break;
                case R.id.btnWeekMon:
                    toggleWeekDay(1);
                    break;
                case R.id.btnWeekTwe:
                    toggleWeekDay(2);
                    break;
                case R.id.btnWeekWed:
                    toggleWeekDay(3);
                    break;
                case R.id.btnWeekThu:
                    toggleWeekDay(4);
                    break;
                case R.id.btnWeekFri:
                    toggleWeekDay(5);
                    break;
                case R.id.btnWeekSat:
                    toggleWeekDay(6);
                    break;
                case R.id.btnWeekSun:
                    toggleWeekDay(7);
                    break;
            }
        }
    };

    void toggleWeekDay(int day) {
        // day is 1-based: day 3 (Wednesday) flips weekDays[2] and restyles weekButtons[2] to the
        // selected or normal background.
        alarmSettings.weekDays[day - 1] = !alarmSettings.weekDays[day - 1];
        int resId = alarmSettings.weekDays[day - 1] ? R.drawable.btn_week_select : R.drawable.btn_week_normal;
        weekButtons[day - 1].setBackgroundResource(resId);
    }

    // 라디오 아이콘, 라디오 이름, 디테일 업데이트
    void updateRadioInfo() {
        // No station chosen, so both text views are cleared and no lookup is made.
        if (alarmSettings.radioNo <= 0) {
            titleView.setText("");
            subTitleView.setText("");
            return;
        }

        // Looks the station up by number and data type; if it is not found, radioNo is reset to 0,
        // so saveAlarm rejects an enabled alarm until another station is picked.
        TbRadioData radioData = RadioRepository.instance.getRadioData(this, alarmSettings.radioNo, alarmSettings.radioDataType);
        if (radioData == null) {
            titleView.setText("");
            subTitleView.setText("");
            // 정보를 찾을 수 없음.
            alarmSettings.radioNo = 0;
            return;
        }

        // Shows the launcher icon until the station icon has loaded.
        Glide.with(this)
                .load(radioData.iconUrl)
                .placeholder(R.drawable.ic_launcher)
                .into(iconView);

        // 라디오 정보 디스플레이
        if (radioData.subTitle.length() == 0) {
            // An empty subtitle hides its view rather than leaving a blank line.
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setText(radioData.subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(radioData.title);
    }

    void updateTimeText() {
        String timeString;

        if (alarmSettings.hour < 0 || alarmSettings.minute < 0) {
            timeString = getResources().getString(R.string.alarm_msg_not_set);
        } else {
            // Converts to 12-hour form: 14:05 gives isAm false and hour 2, and is shown as the PM
            // string followed by 02:05.
            boolean isAm = alarmSettings.hour < 12;
            int hour = alarmSettings.hour - (isAm ? 0 : 12);

            String noon;
            if (isAm)
                noon = getResources().getString(R.string.msg_am);
            else
                noon = getResources().getString(R.string.msg_pm);

            // %02d pads the hour and minute to two digits, so 9:05 becomes 09:05.
            timeString = String.format(Locale.getDefault(), "%s %02d:%02d", noon, hour, alarmSettings.minute);
        }

        timeView.setText(timeString);
    }

    void updateWeekButtons() {
        // Redraws all seven buttons from weekDays; onCreate uses it after loading the settings.
        for (int i = 0; i < 7; i++) {
            int resId = alarmSettings.weekDays[i] ? R.drawable.btn_week_select : R.drawable.btn_week_normal;
            weekButtons[i].setBackgroundResource(resId);
        }
    }

    void updateSwitchButton(Button switchBtn, boolean enabled) {
        int resId = enabled ? R.drawable.btn_switch_on : R.drawable.btn_switch_off;
        switchBtn.setBackgroundResource(resId);
    }

    @Override
    public void onBackPressed() {
        // Back leaves without saving, in the same way as the cancel button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        // load settings
        alarmSettings.load(this);

        // The detail panel holds the time, station and weekday controls that toggleDetail slides
        // in and out.
        detailLayout = findViewById(R.id.liDetail);

        Button button;

        button = findViewById(R.id.btnBack);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.btnRecentRadio);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.btnFavoriteRadio);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.btnSave);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.btnCancel);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.btnSetTime);
        button.setOnClickListener(clickListener);

        alarmSwitch = findViewById(R.id.btnAlarmUse);
        alarmSwitch.setOnClickListener(clickListener);
        // The switch image shows the loaded enabled flag before any toggle happens.
        updateSwitchButton(alarmSwitch, alarmSettings.enabled);

        // This order sets the index mapping from Monday at 0 to Sunday at 6, which
        // updateWeekButtons and toggleWeekDay rely on.
        weekButtons[0] = findViewById(R.id.btnWeekMon);
        weekButtons[1] = findViewById(R.id.btnWeekTwe);
        weekButtons[2] = findViewById(R.id.btnWeekWed);
        weekButtons[3] = findViewById(R.id.btnWeekThu);
        weekButtons[4] = findViewById(R.id.btnWeekFri);
        weekButtons[5] = findViewById(R.id.btnWeekSat);
        weekButtons[6] = findViewById(R.id.btnWeekSun);
        for (int i = 0; i < 7; i++)
            weekButtons[i].setOnClickListener(clickListener);

        timeView = findViewById(R.id.tvAlarmTime);
        iconView = (ImageView) findViewById(R.id.ivIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        subTitleView = (TextView) findViewById(R.id.tvSubTitle);
        titleView.setText("");
        subTitleView.setText("");

        // 최근/즐겨찾기 구분
        findViewById(R.id.liFavorite).setVisibility(View.GONE);

        // 타이틀바 색상
        View tabBarView = findViewById(R.id.vgTitle);
        // The title bar takes its color from AppUtils.getPrimaryColor instead of a fixed color.
        tabBarView.setBackgroundColor(AppUtils.getPrimaryColor(this));

        // Each view is drawn from the loaded settings only after all the views above have been
        // found, since these methods use those fields.
        updateWeekButtons();
        updateTimeText();
        updateRadioInfo();

        // The starting visibility is set directly without animation; later changes go through
        // toggleDetail.
        detailLayout.setVisibility(alarmSettings.enabled ? View.VISIBLE : View.GONE);
        boolean showDetail = alarmSettings.enabled;
    }
}
