/*
 * Sleep timer dialog that stores an app stop time in ConfigPrefs. Four preset buttons apply 10,
 * 30, 60 or 90 minutes and close at once. A NumberPicker running from 0 (off) to 180 minutes feeds
 * the OK button. On open the picker shows the minutes left on any stored future stop time.
 * updateViews sets the message, the OK label and timerOn, and timerOn decides whether OK turns the
 * timer off or applies the picker value. Cancel closes with result 2 and changes nothing.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import app.prefs.ConfigPrefs;
import app.util.AppUtils;

import com.cynedor.wowradio.R;

import java.util.Locale;

public class SleepTimerDialog extends BaseDialog {
    private static final String TAG = SleepTimerDialog.class.getSimpleName();

    TextView messageView;
    NumberPicker numberPicker;

    /**
     * Stays 0, so with no future stop time stored the picker starts on off.
     */
    int selectedMinutes = 0;
    /**
     * Set only by updateViews: true whenever the displayed minutes are nonzero.
     */
    private boolean timerOn = false;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnOK:
                    onConfirm();    // 분 설정 확인.
                    break;

                case R.id.btnCancel:
                    dismissWithResult(2, 0);
                    break;
            }
        }
    };

    public SleepTimerDialog(final Context context) {
        super(context);

        setContentView(R.layout.dialog_reserve2);

        messageView = (TextView) findViewById(R.id.tvMsg);   // 선택된 분을 화면에 보여주기 위한 view


        final Resources rs = context.getResources();                // 리소스 설정


        String strMintue = rs.getString(R.string.sleeptime_minute_small);   // 리소스로 부터 "분" 얻기.

        ((Button) findViewById(R.id.btnTime1)).setText(String.format(Locale.getDefault(), "%d%s", 10, strMintue));
        ((Button) findViewById(R.id.btnTime2)).setText(String.format(Locale.getDefault(), "%d%s", 30, strMintue));
        ((Button) findViewById(R.id.btnTime3)).setText(String.format(Locale.getDefault(), "%d%s", 60, strMintue));
        ((Button) findViewById(R.id.btnTime4)).setText(String.format(Locale.getDefault(), "%d%s", 90, strMintue));

        findViewById(R.id.btnTime1).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {    setTimer(10); } });
        findViewById(R.id.btnTime2).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {    setTimer(30); } });
        findViewById(R.id.btnTime3).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {    setTimer(60); } });
        findViewById(R.id.btnTime4).setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {    setTimer(90); } });

        findViewById(R.id.btnOK).setOnClickListener(clickListener);
        findViewById(R.id.btnCancel).setOnClickListener(clickListener);

        // 리소스로 부터 분 얻기.
        String strMessage = rs.getString(R.string.sleeptime_not_set);
        String strMinute = rs.getString(R.string.sleeptime_minute);

        // Picker 모양의 버튼, 사용자로 부터 값을 입력 받기 위한 UI.
        numberPicker = (NumberPicker) findViewById(R.id.numPicker);

        // 0분부터 180분. ex) [off, 1분, 2분, 3분, ...]
        String[] values = new String[180+1];

        // The index equals the minutes: values[0] is the not-set text and values[5] is 5 followed
        // by the minute word.
        for (int i=0;i<=180;i++) {
            if (i == 0) {   // "설정안함" 표시.
                values[i] = strMessage;
            } else {
                values[i] = String.format(Locale.getDefault(), "%d %s", i, strMinute);  // values[1] = "1분"  ...
            }
        }

        numberPicker.setDisplayedValues(values);    // NumberPicker에 입력된 배열을 각각 표시한다.
        numberPicker.setMinValue(0);    // 배열 시작인덱스
        numberPicker.setMaxValue(180);  // 배열 끝인덱스


        // App 설정에 미리 저장된 값이 있다면, 기본 값으로 설정함.
        long app_stop_time = ConfigPrefs.getReservedStopTime(context);
        long localtime = AppUtils.currentMillis();
        int saved_minute = 0;

        // -- Save Min 값 구하기 --
        if(app_stop_time > localtime) {
            // Integer division truncates to whole minutes, e.g. 150 seconds left gives 2.
            long temp = (app_stop_time-localtime)/(60 * 1000);

            if (temp <= 180) {
                // 해당 분 표시
                saved_minute = (int) temp;
            } else {    // 180분 보다 큰 경우, 180분 표시.
                saved_minute = 180;
            }

            // Adds one to the truncated count, so the 150-second example shows 3 on the picker.
            saved_minute += 1;

        }
        else {
            saved_minute = selectedMinutes;
        }

        // 기본 값 설정
        numberPicker.setValue(saved_minute);

        // 화면에 표시 갱신.
        updateViews(saved_minute);
    }

    private void onConfirm() {    // 설정 확인 버튼
        // While a timer is on, OK turns it off whatever the picker shows; otherwise it applies the
        // picker value.
        if(timerOn)
            cancelTimer();
        else
            setTimerFromPicker();  // Picker에서 설정된 값으로 타이머를 설정한다.
    }

    private void setTimer(int nMin) {
        // Presets apply the timer and close with result 1 right away, without touching the picker.
        applyTimer(nMin);

        dismissWithResult(1, 0);
    }

    // Timer OFF 설정: 타이머를 해지하기 위해 설정값을 0으로 한다.
    private void cancelTimer() {
        applyTimer(0);

        dismissWithResult(1, 0);
    }

    private void setTimerFromPicker() {
        int nMin = numberPicker.getValue();
        applyTimer(nMin);
        dismissWithResult(1, 0);
    }

    // 화면 표시 갱신.
    private void updateViews(int selMinute) {
        String message;
        String buttonLabel;

        // Zero means off: the OK label offers turning the timer on, and timerOn becomes false.
        if (selMinute == 0) {
            message = getContext().getResources().getString(R.string.sleeptime_not_set);
            buttonLabel = getContext().getString(R.string.dialog_timer_on);
            timerOn = false;
        } else {
            message = String.format(Locale.getDefault(), getContext().getResources().getString(R.string.sleeptime_message), selMinute);
            buttonLabel = getContext().getString(R.string.dialog_timer_off);
            timerOn = true;
        }

        ((Button) findViewById(R.id.btnOK)).setText(buttonLabel);
        messageView.setText(message);
    }

    void applyTimer(int nMin) {
        updateViews(nMin);

        long reserve_time = 0;

        if (nMin > 0) {
            // The product is computed in int before being added to the long. At the largest picker
            // value, 180 minutes, it is 10,800,000 ms, well inside int range.
            long app_stop_time = AppUtils.currentMillis() + nMin * 60 * 1000;
            reserve_time = app_stop_time;
        }

        // A stored value of 0 means no timer; the constructor treats any time not in the future
        // the same way.
        ConfigPrefs.setReservedStopTime(getContext(), reserve_time);
    }
}
