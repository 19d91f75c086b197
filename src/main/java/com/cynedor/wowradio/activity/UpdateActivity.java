package com.cynedor.wowradio.activity;

import android.os.Bundle;

import app.prefs.ConfigPrefs;
import app.util.AppUtils;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.ui.custom.CornerTextView;

public final class UpdateActivity extends BaseActivity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_update);

      CornerTextView tvUpdate = findViewById(R.id.tvUpdate);
      tvUpdate.setOnClickListener(v->{
         devPage(this);
      });
   }
   private static void devPage(UpdateActivity activity){
      AppUtils.openViewUri(activity, ConfigPrefs.getMarketUrl(activity));
   }
}
