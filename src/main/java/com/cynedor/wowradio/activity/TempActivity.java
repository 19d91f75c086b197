package com.cynedor.wowradio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import app.util.AppUtils;

public class TempActivity extends BaseActivity {
	private ChangeThemeReceiver themeReceiver;
	public TempActivity(){}
	void applyTheme(){
		ViewGroup vgTitle = (ViewGroup)findViewById(R.id.vgTitle);
		vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
		AppUtils.applyStatusBarColor(this);
	}
	void bindBackButton(){
		Button btnBack = (Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(backClickListener);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_board);

		themeReceiver = new ChangeThemeReceiver();
		themeReceiver.register(this);
		themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener(){
			public void onThemeChanged(int bg,int pr){
				applyTheme();
			}
		});
		
		// title color
		applyTheme();
		// back button
		bindBackButton();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (themeReceiver != null) {
			themeReceiver.unregister(this);
			themeReceiver = null;
		}
	}
	View.OnClickListener backClickListener = new View.OnClickListener() {			
		@Override
		public void onClick(View view) {
			// android callback event
			final int id = view.getId();
			if( id == R.id.btnBack){
				closeActivity();
				return;
			}
		}
	};	
}
