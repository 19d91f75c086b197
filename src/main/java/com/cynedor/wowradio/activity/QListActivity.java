/*
 * Shows the user's Q&A history in three tabs: all, answered and waiting. onCreate binds the tabs
 * and the list, then sends request 15. onListResponse parses the reply with ResQnaList.parse,
 * fillLists splits the items into three lists, and updateAdapter gives QnaAdapter the list for
 * selectedTab. A tapped row is looked up in that same list and opened in QReadActivity. If the
 * launching intent carries extra_scheme_id, the matching item is opened once after the list loads.
 */
package com.cynedor.wowradio.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.ResQnaList;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;

import app.dialog.LoadingDialog;

import adapter.QnaAdapter;

import app.util.AppUtils;

import java.util.ArrayList;

public class QListActivity extends BaseActivity {

     /**
      * Indexed by tab number rather than layout order: 0 is all, 1 is answered (btnComplete), 2 is
      * waiting (btnWait), as assigned in initViews.
      */
     private TextView[] tabViews = new TextView[3];

     private RecyclerView recyclerView;
     private QnaAdapter adapter;

     private ChangeThemeReceiver themeReceiver;

     HttpTaskManager apiClient;
     LoadingDialog loader;

    /**
     * 0 : 전체, 1 : 답변, 2 : 대기
     * */
    private int selectedTab = 0;
    // all, answered, waiting
    private ArrayList<ResQnaList.Item> allItems = new ArrayList<>();
    /**
     * completeItems and waitItems hold copies made by item.copy(); allItems holds the parsed
     * objects themselves.
     */
    private ArrayList<ResQnaList.Item> completeItems = new ArrayList<>();
    private ArrayList<ResQnaList.Item> waitItems = new ArrayList<>();

    void goBack() {
         this.closeActivity();
     }

     /**
      * btnWait maps to tab 2 and btnComplete to tab 1, matching the selectedTab numbering.
      * btnHistory starts another QListActivity.
      */
     private View.OnClickListener tabClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             switch (v.getId()) {
                 case R.id.btnBack:
                     QListActivity.this.goBack();
                     break;

                 case R.id.btnAll:
                     selectTab(0);
                     break;
                 case R.id.btnWait:
                     selectTab(2);
                     break;
                 case R.id.btnComplete:
                     selectTab(1);
                     break;

                 case R.id.btnNoticeAndFAQ:
                     openActivity(QListActivity.this, NoticeListActivity.class);
                     break;

                 case R.id.btnHistory:
                     openActivity(QListActivity.this, QListActivity.class);
                     break;

             }
         }
     };

    /**
     * Any tab value other than 1 or 2 falls through to the full list.
     */
    private void updateAdapter(int tab) {
        if(tab == 2) /* WAITING */ {
            adapter.setItems(waitItems, tab);

        } else if(tab == 1) /* COMPLETE */ {
            adapter.setItems(completeItems, tab);

        } else /* ALL */ {
            adapter.setItems(allItems, tab);
        }
    }

     HttpTask.Callback requestListener = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int requestId, String ret) {
            if (requestId == 15) {
                QListActivity.this.onListResponse(ret);
                return;
            }
        }
    };

    /**
     * The index is a position in the list the adapter currently shows, so the tab-to-list mapping
     * must match updateAdapter. An out-of-range index is ignored.
     */
    private QnaAdapter.OnQnaSelectedListener adapterListener = new QnaAdapter.OnQnaSelectedListener() {
        @Override
        public void onQnaSelected(int index, int mode) {
            // the list is picked by the selected tab
            ArrayList<ResQnaList.Item> items;
            if(selectedTab == 2) /* WAITING */ {
                items = waitItems;
            } else if(selectedTab == 1) /* COMPLETE */ {
                items = completeItems;
            } else /* ALL */ {
                items = allItems;
            }

            if(!AppUtils.isValidIndex(items, index))
                return;

            ResQnaList.Item item = items.get(index);

            QReadActivity.start(QListActivity.this, item);
        }
    };

    private void requestList() {
       // The loader is hidden in onListResponse once the reply arrives.
       loader.showLoading(this);

       HttpTask task = apiClient.newTask(15, requestListener);
       task.execute();
   }

    /**
     * If parsing fails or resultCode is not 0, the lists keep their previous contents, but the
     * scheme lookup and hiding the loader still run.
     */
    private void onListResponse(String ret) {
        ResQnaList list = ResQnaList.parse(ret);

        if(list != null && list.resultCode == 0)
        {
            fillLists(list.items);
            updateAdapter(selectedTab);
        }

        // open the item named by the intent's scheme id
        {
            String id = getIntent().getStringExtra("extra_scheme_id");
            if(AppUtils.isNonEmpty(id)) {
                // Every item whose id matches is opened. The extras are removed afterwards so a
                // later response does not open the item again.
                for(ResQnaList.Item item : allItems) {
                    if(item.id.equals(id)) {
                        QReadActivity.start(QListActivity.this, item);
                    }
                }

                getIntent().removeExtra("extra_scheme_type");
                getIntent().removeExtra("extra_scheme_id");
            }
        }

        loader.hideLoading();
    }

    /**
     * The lists are cleared before refilling so repeated responses do not duplicate rows. Example:
     * answer states [1, 0, 2] give one answered item and two waiting items, since any state other
     * than 1 counts as waiting.
     */
    private void fillLists(ArrayList<ResQnaList.Item> list) {
        allItems.clear();
        completeItems.clear();
        waitItems.clear();

        allItems.addAll(list);

        for(ResQnaList.Item item : allItems) {
            ResQnaList.Item clone = item.copy();

            if(item.answerState == 1) /* answered */ {
                completeItems.add(clone);
            }
            else /* waiting */ {
                waitItems.add(clone);
            }
         
        }
    }

     /**
      * The selected tab gets a dark background with white text and the others a light one.
      * selectedTab is stored before the adapter is updated so row taps use the new list.
      */
     private void selectTab(int tab) {
         for(int i=0; i<tabViews.length; i++) {
             tabViews[i].setBackgroundColor(Color.parseColor(i==tab?"#6d6d6d":"#e3e3e3"));
             tabViews[i].setTextColor(Color.parseColor(i==tab?"#ffffff":"#949494"));
         }

         selectedTab = tab;

         updateAdapter(tab);
     }

     private void initViews() {
         findViewById(R.id.btnBack).setOnClickListener(tabClickListener);

         tabViews[0] = findViewById(R.id.btnAll);
         tabViews[0].setOnClickListener(tabClickListener);

         tabViews[2] = findViewById(R.id.btnWait);
         tabViews[2].setOnClickListener(tabClickListener);

         tabViews[1] = findViewById(R.id.btnComplete);
         tabViews[1].setOnClickListener(tabClickListener);

         recyclerView = findViewById(R.id.v_recyclerView);

         adapter = new QnaAdapter(this, adapterListener);
         recyclerView.setLayoutManager(new LinearLayoutManager(this));
         recyclerView.setAdapter(adapter);

         // Must run after the adapter is created, because selectTab calls updateAdapter.
         selectTab(0);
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
         this.setContentView(R.layout.activity_q_list);

         // Views are initialised before requestList so the adapter exists when the response
         // arrives. The loader is created before requestList because requestList shows it.
         initViews();
         applyTheme();

         themeReceiver = new ChangeThemeReceiver();
         themeReceiver.register(this);
         themeReceiver.setListener(themeListener);

         apiClient = new HttpTaskManager(this);
         loader = new LoadingDialog();
         requestList();
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();

         if(themeReceiver != null) {
             themeReceiver.unregister(this);
             themeReceiver = null;
         }
         // Releases the loader along with the theme receiver when the screen is destroyed.
         if(loader != null) {
             loader.release();
         }
     }
}
