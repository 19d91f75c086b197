/*
 * Shows a billing help image, loaded with Glide, under a title bar tinted with the primary color.
 * The bar is tinted again whenever ChangeThemeReceiver reports a theme change, and the back button
 * closes the screen. initViews runs before the Glide call because it looks up the image view that
 * the call loads into.
 */
package com.cynedor.wowradio.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.util.AppUtils;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

public class BillingHelpActivity extends BaseActivity {

    private ChangeThemeReceiver themeReceiver;
    private ImageView helpImage;


    /**
     * Also run from the theme listener, so the title bar and status bar follow theme changes.
     */
    void applyTheme(){
        ViewGroup vgTitle = findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

        AppUtils.applyStatusBarColor(this);
    }

    void initViews(){
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(backClickListener);
        helpImage = findViewById(R.id.ivHelp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_help);

        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldTheme, int newTheme) {
                applyTheme();
            }
        });

        initViews();

        applyTheme();

        Glide.with(this).load(R.drawable.premiumhelp).into(helpImage);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(themeReceiver != null) {
            // Balances the register call in onCreate.
            themeReceiver.unregister(this);
        }

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back button uses this listener, so the ID check always matches it.
            if(view.getId() == R.id.btnBack){
                closeActivity();
            }
        }
    };
}
