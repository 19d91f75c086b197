/*
 * Shows help cards on background and battery settings, and each card opens
 * BatterySettingHelpActivity with its own tag. Whether the intent carries EXTRA_FROM_MAIN picks
 * the controls. When it is present, a close button and a ten-day dismiss link appear and the back
 * button is hidden; otherwise only the back button shows. A theme receiver registered in onCreate
 * and unregistered in onDestroy applies the title and status bar colors again when the theme
 * changes.
 */
package com.cynedor.wowradio.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.ConfigPrefs;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import java.util.Calendar;

import app.util.AppUtils;

/**
 * 백그라운드 최적화 설명 화면
 */
public class OptimizaActivity extends BaseActivity {
	private String className = getClass().getSimpleName();
	public static String EXTRA_FROM_MAIN = "EXTRA_OPTIMIZATION_FROM_MAIN";
	private ChangeThemeReceiver themeReceiver;

	/**
	 * Cards only set a tag, and the shared check after the switch opens the help screen; close and
	 * dismiss leave the tag null.
	 */
	private View.OnClickListener clickListener = view -> {
		BatterySettingHelpActivity.BatteryTag tag = null;
		switch(view.getId()) {
			case R.id.tvNotShowing:
				hideForTenDays();
				break;

			case R.id.cvBattery:
				tag = BatterySettingHelpActivity.BatteryTag.OPTIMIZATION;
				break;

			case R.id.cvBackground:
				tag = BatterySettingHelpActivity.BatteryTag.BACKGROUND;
				break;

			case R.id.cvPower:
				tag = BatterySettingHelpActivity.BatteryTag.POWER_SAVE;
				break;

			case R.id.btnBack:
			case R.id.btnClose:
				closeActivity();
				break;
		}

		if (tag != null) {
			BatterySettingHelpActivity.Companion.start(OptimizaActivity.this, tag);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_optimza);

		themeReceiver = new ChangeThemeReceiver();
		themeReceiver.register(this);
		themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
			@Override
			public void onThemeChanged(int theme, int lastTheme) {
				applyTheme();
			}
		});
		applyTheme();

		setupViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		themeReceiver.unregister(this);
	}

	private void applyTheme() {
		ViewGroup vg = (ViewGroup) findViewById(R.id.vgTitle);
		vg.setBackgroundColor(AppUtils.getPrimaryColor(this));

		AppUtils.applyStatusBarColor(this); // 상태바 색상 적용.
	}

	private void setupViews() {
		int visibility = View.VISIBLE;

		// 뒤로가기 버튼
		findViewById(R.id.btnBack).setOnClickListener(clickListener);
		// 배터리 최적화
		findViewById(R.id.cvBattery).setOnClickListener(clickListener);
		// 백그라운드 설정
		findViewById(R.id.cvBackground).setOnClickListener(clickListener);
		// 절전 모드 설정
		findViewById(R.id.cvPower).setOnClickListener(clickListener);

		// 10일동안 보지 않기 , 닫기
		visibility = getIntent().hasExtra(EXTRA_FROM_MAIN) ? View.VISIBLE : View.GONE;
		// EXTRA_FROM_MAIN is tested only for presence; its value is ignored.
		View notShowing = findViewById(R.id.tvNotShowing);
		notShowing.setVisibility(visibility);
		notShowing.setOnClickListener(clickListener);

		View showing = findViewById(R.id.btnClose);
		showing.setVisibility(visibility);
		showing.setOnClickListener(clickListener);

		// 뒤로가기
		visibility = getIntent().hasExtra(EXTRA_FROM_MAIN) ? View.GONE : View.VISIBLE;
		findViewById(R.id.btnBack).setVisibility(visibility);

		setupHelpText();
	}

	private void setupHelpText() {
		TextView tvHelp = (TextView) findViewById(R.id.tvHelp);
		String msg = getString(R.string.optimiza_help_1);
		String sBold = getString(R.string.optimiza_bold);
		boolean hasBold = false;

		try {
			// If the bold phrase is absent, indexOf returns -1 and setSpan throws, so the catch
			// falls back to plain text. For example, "ab XY" with the phrase "XY" gets bold and
			// underline from 3 to 5.
			int start = msg.indexOf(sBold);
			SpannableString spannable = new SpannableString(msg);
			spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + sBold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new UnderlineSpan(), start, start + sBold.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvHelp.setText(spannable);

			hasBold = true;
		} catch (Exception e) {

		}

		if (!hasBold) {
			tvHelp.setText(msg);
		}
	}

	// 10일 동안 보지 않기
	private void hideForTenDays() {
		Calendar now = Calendar.getInstance();
		// Stores now plus 10 calendar days in milliseconds; adding to DAY_OF_MONTH rolls over
		// month ends.
		now.add(Calendar.DAY_OF_MONTH, 10);
		ConfigPrefs.setOptimizationPopupTime(this, now.getTimeInMillis());

		closeActivity();
	}
}
