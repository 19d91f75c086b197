/*
 * Shows one Q&A entry passed in by start() as a parcelable extra: the title, the date and kind,
 * the body, up to three attached images, the reply, and an answered or waiting badge. onCreate
 * registers the theme receiver and applies the theme, then initViews reads the item and fills the
 * views. Tapping an image opens ZoomActivity with the item and that image's index, 0 to 2. If the
 * intent carries no item, the screen closes.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.ResQnaList;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.ui.custom.CornerTextView;

import app.util.AppUtils;

public class QReadActivity extends BaseActivity {

     private TextView titleView;
     private TextView uploadView;
     private TextView dateView;
     private CornerTextView answerView;
     private TextView contentsView;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private TextView replyDateView;
    private TextView replyContentsView;

     private ChangeThemeReceiver themeReceiver;

     /**
      * Extra key shared by start() and initViews; the item travels as a Parcelable under it.
      */
     public static String extraQnaItem = "EXTRA_QNA_ITEM";
     private ResQnaList.Item item;

     void finishScreen() {
         this.closeActivity();
     }

     /**
      * Launches the screen for the given item, then applies the enter-right transition on the
      * calling activity.
      */
     public static void start(Activity activity, ResQnaList.Item item) {
         Intent intent = new Intent(activity, QReadActivity.class);
         intent.putExtra(extraQnaItem, item);
         activity.startActivity(intent);

         AppUtils.applyEnterRightTransition(activity);
     }

     private View.OnClickListener clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             switch (v.getId()) {
                 case R.id.btnBack:
                     finishScreen();
                     break;

                 case R.id.v_ivIcon1:
                     ZoomActivity.start(QReadActivity.this, item, 0);
                     break;
                 case R.id.v_ivIcon2:
                     ZoomActivity.start(QReadActivity.this, item, 1);
                     break;
                 case R.id.v_ivIcon3:
                     ZoomActivity.start(QReadActivity.this, item, 2);
                     break;

             }
         }
     };

     private void initViews() {
         findViewById(R.id.btnBack).setOnClickListener(clickListener);

         titleView = findViewById(R.id.v_tvTitle);
         uploadView = findViewById(R.id.tvUpload);

         dateView = findViewById(R.id.v_tvDateAndKinds);
         answerView = findViewById(R.id.v_ctvAnswer);
         contentsView = findViewById(R.id.v_tvContents);

         icon1 = findViewById(R.id.v_ivIcon1);
         icon2 = findViewById(R.id.v_ivIcon2);
         icon3 = findViewById(R.id.v_ivIcon3);

         replyDateView = findViewById(R.id.v_tvReplyDate);
         replyContentsView = findViewById(R.id.v_tvReplyContents);

         // get intent
         {
             if(getIntent().hasExtra(extraQnaItem)) {
                 item = getIntent().getParcelableExtra(extraQnaItem);
             }

             // The return matters: without it the code below would read fields of a null item
             // after finishing.
             if(item == null) {
                 finishScreen();
                 return;
             }
         }

         // ---- update contents ----
         titleView.setText(item.title);

         {
             String kind;
             // Kind "QNA" is shown as qna_private and any other value as qna_request. The line
             // reads as the date, " | ", then that label.
             if(item.kind.equals("QNA")) {
                 kind = getString(R.string.qna_private);
             } else {
                 kind = getString(R.string.qna_request);
             }

             dateView.setText(item.date + " | " + kind);
         }

         contentsView.setText(item.contents);

         // Each image slot is loaded and made clickable only when its URL is non-empty. Empty
         // slots become INVISIBLE, so they keep their space and the other icons stay in place.
         if(AppUtils.isNonEmpty(item.imageUrl1)) {
             Glide.with(this)
                     .load(item.imageUrl1)
                     .into(icon1);
             icon1.setOnClickListener(clickListener);
             icon1.setVisibility(View.VISIBLE);

         } else {
             icon1.setVisibility(View.INVISIBLE);
         }

         if(AppUtils.isNonEmpty(item.imageUrl2)) {
             Glide.with(this)
                     .load(item.imageUrl2)
                     .into(icon2);
             icon2.setOnClickListener(clickListener);
             icon2.setVisibility(View.VISIBLE);

         } else {
             icon2.setVisibility(View.INVISIBLE);
         }

         if(AppUtils.isNonEmpty(item.imageUrl3)) {
             Glide.with(this)
                     .load(item.imageUrl3)
                     .into(icon3);
             icon3.setOnClickListener(clickListener);
             icon3.setVisibility(View.VISIBLE);

         } else {
             icon3.setVisibility(View.INVISIBLE);
         }

         // The upload label is removed only when all three image URLs are empty.
         if(AppUtils.isEmptyString(item.imageUrl1) &&
                 AppUtils.isEmptyString(item.imageUrl2) &&
                 AppUtils.isEmptyString(item.imageUrl3)) {
             uploadView.setVisibility(View.GONE);
         }

         // reply date
         if(!item.replyDate.equals("0000-00-00 00:00:00")) {
             replyDateView.setText(item.replyDate);
         }

         replyContentsView.setText(item.replyContents);

        String bgColor;
        // answerState 1 shows answer_ok in blue; any other value shows answer_no in translucent
        // dark. The same colour is used for the border and the text.
        if(item.answerState == 1) {
            answerView.setText(getString(R.string.answer_ok));
            bgColor = "#157def";
        }
        else {
            answerView.setText(getString(R.string.answer_no));
            bgColor = "#66000000";
        }
        answerView.setBorderColor(Color.parseColor(bgColor));
        answerView.setTextColor(Color.parseColor(bgColor));
     }

     private ChangeThemeReceiver.ThemeChangeListener themeListener = new ChangeThemeReceiver.ThemeChangeListener() {
           @Override
           public void onThemeChanged(int themeId, int nightMode) {
               applyTheme();
           }
       };

     void applyTheme() {
       final ViewGroup vgTitle = findViewById(R.id.vgTitle);
       vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));

       AppUtils.applyStatusBarColor(this);
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         this.setContentView(R.layout.activity_q_read);

         themeReceiver = new ChangeThemeReceiver();
         themeReceiver.register(this);
         themeReceiver.setListener(themeListener);

         // The theme is applied before initViews so the title bar is coloured even when initViews
         // finishes early for a missing item.
         applyTheme();
         initViews();
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();

         // The receiver is unregistered once and nulled, so a repeated call skips it.
         if(themeReceiver != null) {
             themeReceiver.unregister(this);
             themeReceiver = null;
         }
     }
}
