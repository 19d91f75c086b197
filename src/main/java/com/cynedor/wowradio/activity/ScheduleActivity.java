/*
 * Shows a radio programme schedule for one day picked from a strip of seven date tabs centred on
 * today. The schedule appears either as channel tabs over a list or as a 24-hour grid of all
 * channels. Choosing a day sends an HTTP request through HttpTaskManager. Its callback hands the
 * response to LoadScheduleTask, which reads a schedule URL from the JSON, downloads a zip, parses
 * the first entry into per-channel lists, and on the UI thread copies them into channelSchedules
 * and refreshes the tab and list adapters. channelSchedules, selectedDayIndex and
 * selectedChannelIndex are the state shared by the dropdown dialog, tab listeners, grid builder
 * and the task. Paired custom scroll views are kept in step by listeners so headers and grid
 * scroll together.
 */
package com.cynedor.wowradio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;
import com.cynedor.wowradio.xwlib.XwHorizontalScrollView;
import com.cynedor.wowradio.xwlib.XwVerticalScrollView;

import app.ads.HttpTask;
import app.ads.HttpTaskManager;
import app.dialog.BaseDialog;
import app.dialog.ChannelTabDialog;
import app.dialog.CommonDialog;
import app.dialog.LoadingDialog;
import app.player.HttpHelper;
import app.schedule.ScheduleData;
import app.schedule.ScheduleDataList;
import app.schedule.ScheduleDay;
import app.util.AppUtils;

import adapter.ChannelAdapter;
import adapter.DateTabAdapter;
import adapter.ScheduleAdapter;

import listener.ChannelSelectListener;
import listener.ItemClickListener;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started through launch, which passes an optional TbRadioData under "RADIO_DATA". onCreate must
 * run initViews before buildDayTabs, because buildDayTabs attaches its adapter to dayTabList,
 * which initViews looks up.
 */
public class ScheduleActivity extends BaseActivity {

    /**
     * Channel the screen was opened for, or null when the intent had no "RADIO_DATA" extra; it is
     * only consulted on the first completed load, to preselect that channel's tab.
     */
    private TbRadioData radioData = null;

    private ChangeThemeReceiver themeReceiver;
    /**
     * Filled once by buildDayTabs with seven days, three before today through three after, so
     * today sits at index 3.
     */
    private ArrayList<ScheduleDay> dayList = new ArrayList<>();
    private RecyclerView dayTabList;
    private RecyclerView channelTabList;
    private RecyclerView scheduleList;
    private DateTabAdapter dayTabAdapter;
    private ChannelAdapter channelTabAdapter;
    private ScheduleAdapter scheduleAdapter;
    private LinearLayoutManager dayTabLayoutManager;
    private LinearLayoutManager channelTabLayoutManager;

    private XwVerticalScrollView contentsScrollView;
    private XwVerticalScrollView titleScrollView;
    private XwHorizontalScrollView scheduleHScrollView;
    private XwHorizontalScrollView timeHScrollView;

    /**
     * Maps channel id to its sorted programmes. A LinkedHashMap keeps channels in the order they
     * first appear in the download, which is the order of the tabs, the dropdown and the grid
     * rows, so a position in any of them indexes keySet order.
     */
    private LinkedHashMap<String, ScheduleDataList> channelSchedules = new LinkedHashMap<>();
    /**
     * Every parsed programme that has a non-empty channel id, across all channels; refilled by the
     * background task on each load.
     */
    private ScheduleDataList allSchedules = new ScheduleDataList();

    /**
     * Position in dayList of the highlighted day; saved across rotation as "EXTRA_ROTATION_POS".
     */
    private int selectedDayIndex = 0;
    /**
     * Position in channelSchedules key order of the shown channel; 0 also means no channel chosen
     * yet, which onPostExecute treats as a cue to look for radioData's channel.
     */
    private int selectedChannelIndex = 0;

    /**
     * True while the 24-hour grid is shown instead of the channel tabs and list.
     */
    private boolean wholeScheduleVisible = false;
    /**
     * True until the first LoadScheduleTask reaches onPostExecute; it gates both the radioData
     * channel lookup and the CommonDialog shown in restartRetryTask.
     */
    private boolean firstLoad = true;

    private LoadingDialog dataRefresher;
    private CommonDialog retryTask;

    /**
     * Adds 24 hour header cells labelled "00:00" to "23:00" into vllTimeContainer, each
     * schedule_time_width wide, then builds the channel rows that sit under them.
     */
    private void setupTimeColumn() {
        LinearLayout vllTimeContainer = (LinearLayout) findViewById(R.id.vllTimeContainer);
        float timeWidth = getResources().getDimension(R.dimen.schedule_time_width);
        float timeHeight = getResources().getDimension(R.dimen.schedule_time_height);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) timeWidth, (int) timeHeight);
        // One cell per hour of the day; populateChannelRows makes each row exactly 24 of these
        // widths so the rows line up with the header.
        for (int index = 0; index < 24; index++) {
            String timeText = String.format("%02d", index) + ":00";
            TextView timeItem = new TextView(this);
            timeItem.setText(timeText);
            timeItem.setGravity(Gravity.CENTER);
            timeItem.setLayoutParams(layoutParams);
            timeItem.setBackgroundResource(R.drawable.schedule_time_background);
            vllTimeContainer.addView(timeItem);
        }
        populateChannelRows();
    }

    /**
     * Flips between list mode and grid mode. Grid mode shows vScrollContainer and hides the
     * channel container and schedule list, and list mode does the reverse. The grid views are only
     * built when switching into grid mode.
     */
    private void toggleWholeSchedule() {
        wholeScheduleVisible = !wholeScheduleVisible;
        ImageView toggleButton = (ImageView) findViewById(R.id.ivWholeSchedule);

        if (wholeScheduleVisible) {
            toggleButton.setBackgroundResource(R.drawable.ic_toggle_off);
        } else {
            toggleButton.setBackgroundResource(R.drawable.ic_toggle_on);
        }

        int defaultVisibility = wholeScheduleVisible ? View.GONE : View.VISIBLE;
        View channelContainer = findViewById(R.id.vConChannelContainer);
        channelContainer.setVisibility(defaultVisibility);

        defaultVisibility = wholeScheduleVisible ? View.VISIBLE : View.GONE;
        channelContainer = findViewById(R.id.vScrollContainer);
        channelContainer.setVisibility(defaultVisibility);

        defaultVisibility = wholeScheduleVisible ? View.GONE : View.VISIBLE;
        RecyclerView scheduleListView = (RecyclerView) findViewById(R.id.vRecyclerViewScheduleList);
        scheduleListView.setVisibility(defaultVisibility);

        if (wholeScheduleVisible) {
            setupTimeColumn();
        }
    }

    /**
     * Puts radioData into the intent under the same "RADIO_DATA" key that onCreate checks before
     * starting the screen through launchActivity.
     */
    public static void launch(Activity activity, TbRadioData radioData) {
        Intent intent = new Intent(activity, ScheduleActivity.class);
        intent.putExtra("RADIO_DATA", radioData);
        launchActivity(activity, intent);
    }

    /**
     * Non-null while the channel dropdown is open; showChannelDropdown returns early while it is
     * set, so at most one dropdown exists, and onResult clears it on every result.
     */
    ChannelTabDialog channelDropdown = null;
    /**
     * Offers the channel ids as a snapshot list in map order, so a position from the dialog
     * indexes the same order the tab adapter uses. It does nothing while the activity is finishing
     * or destroyed.
     */
    private void showChannelDropdown() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (channelDropdown != null) {
            return;
        }

        ArrayList<String> channelKeys = new ArrayList<>();
        channelKeys.addAll(channelSchedules.keySet());
        channelDropdown = new ChannelTabDialog(ScheduleActivity.this, channelKeys);
        channelDropdown.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int actionType, int position) {
                channelDropdown.hideDialog();
                // Only action type 1 applies a choice; any other result just closes the dialog. A
                // valid position updates the tab highlight, the list and selectedChannelIndex
                // together, and scrolls the tab strip so the chosen tab is at the left edge.
                if (actionType == 1) {
                    if (AppUtils.isValidIndex(channelKeys, position)) {
                        String selectedChannel = channelKeys.get(position);
                        ScheduleDataList schedules = channelSchedules.get(selectedChannel);
                        channelTabAdapter.setChannels(channelKeys, position);
                        scheduleAdapter.setSchedules(schedules);
                        selectedChannelIndex = position;
                        channelTabLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
                channelDropdown = null;
            }
        });
        channelDropdown.showDialog();
    }

    /**
     * One listener serves the back button, the dropdown button and the whole-schedule toggle, told
     * apart by view id; any other id is ignored.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if ((R.id.btnBack == id)) {
                closeActivity();
                return;
            }

            if ((R.id.btnDropdown == id)) {
                showChannelDropdown();
                return;
            }

            if ((R.id.ivWholeSchedule == id)) {
                toggleWholeSchedule();
                return;
            }
        }
    };

    /**
     * Forwards a day-tab tap to selectDay, which validates the position and starts a new request.
     */
    ItemClickListener dayTabSelectListener = new ItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            selectDay(pos);
        }
    };

    /**
     * Looks the channel up by its id rather than by position. It then redraws the whole tab strip
     * so the selection highlight moves.
     */
    ChannelSelectListener channelTabSelectListener = new ChannelSelectListener() {
        @Override
        public void onChannelSelected(String channel, int pos) {
            ScheduleDataList schedules = channelSchedules.get(channel);
            scheduleAdapter.setSchedules(schedules);
            selectedChannelIndex = pos;
            channelTabAdapter.notifyDataSetChanged();
        }
    };

    /**
     * For each channel in map order, adds a name cell to vllChannelContainer and a RelativeLayout
     * row to vllRowContainer. Each row is 24 hour-cells wide and holds one text block per
     * programme, placed only by its left margin. Rows and name cells share a height, so they stay
     * level.
     */
    private void populateChannelRows() {
        LinearLayout vllChannelContainer = (LinearLayout) findViewById(R.id.vllChannelContainer);
        LinearLayout vllRowContainer = (LinearLayout) findViewById(R.id.vllRowContainer);

        float channelWidth = getResources().getDimension(R.dimen.schedule_channel_width);
        float channelHeight = getResources().getDimension(R.dimen.schedule_channel_height);
        float timeWidth = getResources().getDimension(R.dimen.schedule_time_width);
        int scheduleWidth = (int) timeWidth * 24;

        ArrayList<String> channelKeys = new ArrayList<String>();
        channelKeys.addAll(channelSchedules.keySet());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) channelWidth, (int) channelHeight);
        RelativeLayout.LayoutParams rowLayoutParams = new RelativeLayout.LayoutParams(scheduleWidth, (int) channelHeight);

        for (int index = 0; index < channelKeys.size(); index++) {
            String channelKey = channelKeys.get(index);
            TextView channelName = new TextView(this);
            channelName.setText(channelKey);
            channelName.setGravity(Gravity.CENTER);
            channelName.setLayoutParams(layoutParams);
            channelName.setBackgroundResource(R.drawable.schedule_time_background);
            vllChannelContainer.addView(channelName);

            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(rowLayoutParams);

            ScheduleDataList schedules = channelSchedules.get(channelKey);

            for (int k = 0; k < schedules.size(); k++) {
                ScheduleData schedule = schedules.get(k);
                // Start time in minutes after midnight, parsed from the hour and minute strings;
                // for 13:30 this is 13 * 60 + 30 = 810. A non-numeric field makes Integer.parseInt
                // throw NumberFormatException.
                int minutes = Integer.parseInt(schedule.getStartHour()) * 60 + Integer.parseInt(schedule.getStartMin());

                // each minute of the day takes 4 units of row width
                float margin = minutes * 4;
                TextView scheduleText = new TextView(this);
                // Width is running time times 4 passed through AppUtils.dpToPx, matching the
                // left-margin scale. A 30-minute programme starting at 13:30 gets width 120 and
                // margin 3240 before conversion, so blocks never overlap unless their times do.
                RelativeLayout.LayoutParams scheduleParams = new RelativeLayout.LayoutParams(
                        AppUtils.dpToPx(this, Integer.parseInt(schedule.getRunningTime()) * 4),
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                scheduleParams.leftMargin = AppUtils.dpToPx(this, (int) margin);
                scheduleText.setLayoutParams(scheduleParams);
                scheduleText.setTextColor(Color.RED);
                scheduleText.setText(schedule.getTitle());
                scheduleText.setGravity(Gravity.CENTER_VERTICAL);
                scheduleText.setBackgroundResource(R.drawable.schedule_element_background);
                scheduleText.setTextSize(12f);
                relativeLayout.addView(scheduleText);
            }

            relativeLayout.setBackgroundResource(R.drawable.schedule_time_background);
            vllRowContainer.addView(relativeLayout);
        }
    }

    /**
     * Mirrors a vertical scroll of the contents view onto the title view and the other way round,
     * so channel names stay beside their rows. It returns early while scrollSyncEnabled is false.
     */
    private XwVerticalScrollView.OnScrollListener contentsScrollListener = new XwVerticalScrollView.OnScrollListener() {

        @Override
        public void onScrolled(XwVerticalScrollView target, int posX, int posY, int oldX, int oldY) {
            if (scrollSyncEnabled == false) {
                return;
            }

            int id = target.getId();
            if ((R.id.vContentsVerticalScrollView == id)) {
                titleScrollView.scrollTo(posX, posY);
                return;
            }

            if ((R.id.vTitleVerticalScrollView == id)) {
                contentsScrollView.scrollTo(posX, posY);
                return;
            }
        }
    };

    /**
     * Cleared while a listener is pushing a position to the partner view, so the partner's own
     * scroll callback returns at once instead of echoing the position back.
     */
    private boolean scrollSyncEnabled = true;
    private XwHorizontalScrollView.OnScrollListener horizontalScrollListener = new XwHorizontalScrollView.OnScrollListener() {
        @Override
        public void onScrolled(XwHorizontalScrollView target, int posX, int posY, int oldX, int oldY) {
            if (scrollSyncEnabled == false) {
                return;
            }

            // Set before scrollTo, because scrollTo fires the partner's listener synchronously;
            // without this the two views would keep calling each other.
            scrollSyncEnabled = false;

            int id = target.getId();
            View targetScroll = null;
            if ((R.id.vScheduleHorizontalScrollView == id)) {
                targetScroll = timeHScrollView;
            } else if ((R.id.vTimeHorizontalScrollView == id)) {
                targetScroll = scheduleHScrollView;
            }
            if (targetScroll != null) {
                targetScroll.scrollTo(posX, posY);
            }

            scrollSyncEnabled = true;
        }
    };

    private HttpTaskManager requestFactory;
    /**
     * Forwards only results whose code is 16, the same type the task is created with in
     * requestScheduleData; any other code is ignored here.
     */
    HttpTask.Callback scheduleRequestCallback = new HttpTask.Callback() {
        @Override
        public void onResult(HttpTask task, int code, String data) {
            if (code == 16) {
                loadSchedule(data);
            }
        }
    };

    /**
     * Starts a fresh LoadScheduleTask for each response and keeps only the newest in
     * scheduleLoadTask.
     */
    private void loadSchedule(String data) {
        scheduleLoadTask = new LoadScheduleTask(ScheduleActivity.this, data);
        scheduleLoadTask.execute();
    }

    private LoadScheduleTask scheduleLoadTask;
    /**
     * Parses into its own parsedSchedules map in the background, so the shared channelSchedules is
     * only changed on the UI thread in onPreExecute and onPostExecute.
     */
    class LoadScheduleTask extends AsyncTask<Void, Void, Boolean> {

        private Context context;
        private String response;
        private LinkedHashMap<String, ScheduleDataList> parsedSchedules = new LinkedHashMap<>();

        public LoadScheduleTask(Context context, String response) {
            this.context = context;
            this.response = response;
        }

        /**
         * Returns "schedule_url" only when "res_code" is 0. A malformed response, a missing key or
         * any other code yields null, because the exception is swallowed.
         */
        private String parseScheduleUrl(String response) {
            String url = null;

            try {
                JSONObject result = new JSONObject(response);
                int resCode = result.getInt("res_code");
                if (resCode == 0) {
                    url = result.getString("schedule_url");
                }
            } catch (Exception e) {

            }

            return url;
        }

        @Override
        protected void onPreExecute() {
            // The map is cleared on the UI thread before the load refills it, so a new
            // load never mixes with the previous day's channels.
            channelSchedules.clear();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            if (isCancelled()) {
                return false;
            }

            if (context == null) {
                return false;
            }

            if (AppUtils.isEmptyString(response)) {
                return false;
            }

            parseScheduleUrl(response);
            String scheduleUrl = parseScheduleUrl(response);
            if (AppUtils.isEmptyString(scheduleUrl)) {
                return false;
            }

            // Removes any earlier file at the temp path before downloading the archive into it.
            String path = AppUtils.getTempFilePath(context, "schedule");
            AppUtils.deleteFilePath(path);
            boolean downloadResult = HttpHelper.downloadFile(scheduleUrl, path);
            if (downloadResult == false) {
                return false;
            }

            try {
                FileInputStream fileInputStream = new FileInputStream(path);
                ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
                StringBuffer dataBuffer = new StringBuffer();
                char[] readBuffer = new char[1024];
                // Only the first zip entry is read, as UTF-8 text; an archive with no entries ends
                // the load with false.
                if (zipInputStream.getNextEntry() == null) {
                    return false;
                }

                BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(zipInputStream, "utf-8"));
                // Reads in 1024-char chunks until read returns no characters, which happens at the
                // end of the entry.
                while (true) {
                    int readNum = inputStreamReader.read(readBuffer);
                    if (readNum > 0) {
                        dataBuffer.append(readBuffer, 0, readNum);
                    } else {
                        break;
                    }
                }

                inputStreamReader.close();

                String data = dataBuffer.toString();

                JSONObject json = new JSONObject(data);
                // The text must be a JSON object with a "data" array. Each element is parsed by
                // ScheduleData.PARSER, and elements with an empty channel id are skipped entirely.
                JSONArray jsonArray = json.getJSONArray("data");
                allSchedules.clear();
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonData = jsonArray.getJSONObject(index);
                    ScheduleData scheduleData = ScheduleData.PARSER.parse(jsonData);
                    if (AppUtils.isNonEmpty(scheduleData.getChannelId())) {
                        ScheduleDataList list;
                        // Groups programmes by channel id, and the first appearance of an id fixes
                        // its map position. For example, entries with ids B, A, B give keys B then
                        // A, with B holding two programmes.
                        if (parsedSchedules.containsKey(scheduleData.getChannelId())) {
                            list = parsedSchedules.get(scheduleData.getChannelId());
                        } else {
                            list = new ScheduleDataList();
                        }
                        list.add(scheduleData);
                        parsedSchedules.put(scheduleData.getChannelId(), list);
                        allSchedules.add(scheduleData);
                    }
                }

                // Each channel's list is sorted in place before handing over, since the rows and
                // the list show programmes in list order.
                for (ScheduleDataList schedules : parsedSchedules.values()) {
                    schedules.sort();
                }

                Log.d("doInBackground", "doInBackground: " + parsedSchedules);
            } catch (Exception e) {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            channelSchedules.clear();
            channelSchedules.putAll(parsedSchedules);
            ArrayList<String> channelKeys = new ArrayList<>();
            channelKeys.addAll(channelSchedules.keySet());

            String activeChannel = null;
            // With index 0 on the first load, searches for radioData's channel and adopts its
            // position. A non-zero index, such as one restored after rotation, is kept if it is
            // still in range for the new key list.
            if (selectedChannelIndex == 0) {
                if ((radioData != null) && firstLoad) {
                    for (int index = 0; index < channelKeys.size(); index++) {
                        String currentChannel = channelKeys.get(index);
                        if (currentChannel.equals(radioData.channelId)) {
                            selectedChannelIndex = index;
                            activeChannel = currentChannel;
                            break;
                        }
                    }
                }
            } else {
                if (AppUtils.isValidIndex(channelKeys, selectedChannelIndex)) {
                    activeChannel = channelKeys.get(selectedChannelIndex);
                }
            }

            // the requested channel was not found, fall back to the current index
            boolean isFirstEnter = false;
            // For example, if radioData's channel is absent and the index is 0, the first channel
            // is shown and isFirstEnter is set.
            if (AppUtils.isEmptyString(activeChannel) && AppUtils.isValidIndex(channelKeys, selectedChannelIndex)) {
                isFirstEnter = true;
                activeChannel = channelKeys.get(selectedChannelIndex);
            }

            // With no usable channel, for example an empty result, the tab and list adapters keep
            // their earlier contents.
            if (AppUtils.isNonEmpty(activeChannel)) {
                channelTabAdapter.setChannels(channelKeys, selectedChannelIndex);
                scheduleAdapter.setSchedules(channelSchedules.get(activeChannel));
                channelTabList.smoothScrollToPosition(selectedChannelIndex);
            }

            dataRefresher.dismiss();
            // The CommonDialog appears only on the first load, when radioData was given but its
            // channel was not among the downloaded keys and the fallback channel was used instead.
            if (isFirstEnter) {
                if (radioData != null) {
                    if (firstLoad) {
                        restartRetryTask();
                    }
                }
            }

            // Cleared after any first result, so later day changes never search for radioData's
            // channel again.
            firstLoad = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        if (getIntent().hasExtra("RADIO_DATA")) {
            this.radioData = getIntent().getParcelableExtra("RADIO_DATA");
        }

        this.requestFactory = new HttpTaskManager(this);
        this.dataRefresher = new LoadingDialog();

        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int theme, int isDarkMode) {
                applyTheme();
            }
        });

        applyTheme();
        initViews();
        buildDayTabs(savedInstanceState);

        if (savedInstanceState != null) {
            int rotationPos = savedInstanceState.getInt("EXTRA_ROTATION_POS", -1);
            // Restored before the day request so onPostExecute keeps the saved channel; the
            // default -1 is stored when the key is absent.
            selectedChannelIndex = savedInstanceState.getInt("EXTRA_ROTATION_CHANNEL_POS", -1);
            if (rotationPos != -1) {
                selectDay(rotationPos);
                return;
            }
        }

        // On a fresh start selectedDayIndex is today's position, 3, set by buildDayTabs.
        requestScheduleData(dayList.get(selectedDayIndex));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the theme receiver once and nulls it so a repeated call does nothing, and
        // resets the loading dialog.
        super.onDestroy();
        if (themeReceiver != null) {
            themeReceiver.unregister(this);
            themeReceiver = null;
        }

        if (this.dataRefresher != null) {
            this.dataRefresher.reset();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_ROTATION_POS", selectedDayIndex);
        // The channel position is taken from the tab adapter's selection rather than from
        // selectedChannelIndex.
        outState.putInt("EXTRA_ROTATION_CHANNEL_POS", this.channelTabAdapter.getSelectedIndex());
    }

    /**
     * Builds seven ScheduleDay entries for offsets -3 through 3 from today's date and marks only
     * offset 0 as selected. Today's position becomes 3. The strip is then scrolled so position 1
     * is at the left edge, which puts today third from the left.
     */
    void buildDayTabs(Bundle savedInstanceState){
        final int dayNum = 3;
        // The pattern includes the weekday name, and the same formatter is passed to shiftDate so
        // it can parse and re-format the shifted dates.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault());
        String format = dateFormat.format(new Date(System.currentTimeMillis()));

        for (int index = -dayNum; index <= dayNum; index++) {
            String date = AppUtils.shiftDate(format, index, dateFormat);
            boolean isSelected = index == 0;

            ScheduleDay scheduleDay = AppUtils.parseRadioSchedule(date, isSelected);
            dayList.add(scheduleDay);
            if (index == 0) {
                selectedDayIndex = dayList.size() - 1;
            }
        }

        dayTabAdapter = new DateTabAdapter(dayList, dayTabSelectListener);
        dayTabLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        dayTabList.setLayoutManager(dayTabLayoutManager);
        dayTabList.setAdapter(dayTabAdapter);
        dayTabLayoutManager.scrollToPositionWithOffset(selectedDayIndex - 2, 0);
    }

    /**
     * Hides any dialog already open before making a new one, so at most one is shown. It does
     * nothing once the activity is finishing or destroyed, and any result from the dialog closes
     * it.
     */
    void restartRetryTask() {
        cancelRetryTask();
        if (isFinishing() || isDestroyed()) {
            return;
        }

        retryTask = new CommonDialog(this, 8);
        retryTask.setListener(new BaseDialog.ResultListener() {
            @Override
            public void onResult(int dialogType, int actionType) {
                cancelRetryTask();
            }
        });
        retryTask.showDialog();
    }

    /**
     * Safe to call repeatedly; after the first call retryTask is null and nothing happens.
     */
    void cancelRetryTask() {
        if (retryTask != null) {
            retryTask.hideDialog();
            retryTask = null;
        }
    }

    /**
     * Looks up every view the other methods use and wires the listeners. Both vertical scroll
     * views share one listener and both horizontal views another, which tells the pair apart by
     * id.
     */
    private void initViews() {
        View titleContainer = findViewById(R.id.vgTitle);
        titleContainer.setBackgroundColor(AppUtils.getPrimaryColor(this));

        Button backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(buttonClickListener);
        backButton = (Button) findViewById(R.id.btnDropdown);
        backButton.setOnClickListener(buttonClickListener);

        ImageView wholeScheduleBtn = (ImageView) findViewById(R.id.ivWholeSchedule);
        wholeScheduleBtn.setOnClickListener(buttonClickListener);

        dayTabList = findViewById(R.id.vRecyclerViewDayTab);
        channelTabList = findViewById(R.id.vRecyclerViewChannelTab);
        scheduleList = findViewById(R.id.vRecyclerViewScheduleList);

        channelTabAdapter = new ChannelAdapter(ChannelAdapter.MODE_TAB, channelTabSelectListener);
        channelTabLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        channelTabList.setAdapter(channelTabAdapter);
        channelTabList.setLayoutManager(channelTabLayoutManager);

        scheduleAdapter = new ScheduleAdapter();
        scheduleList.setAdapter(scheduleAdapter);
        scheduleList.setLayoutManager(new LinearLayoutManager(this));

        contentsScrollView = (XwVerticalScrollView) findViewById(R.id.vContentsVerticalScrollView);
        titleScrollView = (XwVerticalScrollView) findViewById(R.id.vTitleVerticalScrollView);
        contentsScrollView.setOnScrollListener(contentsScrollListener);
        titleScrollView.setOnScrollListener(contentsScrollListener);

        scheduleHScrollView = (XwHorizontalScrollView)findViewById(R.id.vScheduleHorizontalScrollView);
        timeHScrollView = (XwHorizontalScrollView)findViewById(R.id.vTimeHorizontalScrollView);
        scheduleHScrollView.setOnScrollListener(horizontalScrollListener);
        timeHScrollView.setOnScrollListener(horizontalScrollListener);

        View whole_schedule= findViewById(R.id.ivWholeSchedule);
        // The whole-schedule toggle starts hidden.
        whole_schedule.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreate and again whenever ChangeThemeReceiver reports a theme change,
     * recolouring the header, title bar and status bar with the current primary colour.
     */
    void applyTheme() {
        ViewGroup vgTitle = (ViewGroup) findViewById(R.id.vgTitle);
        ViewGroup topBar = (ViewGroup) findViewById(R.id.llHeader);
        topBar.setBackgroundColor(AppUtils.getPrimaryColor(this));
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    /**
     * Ignores out-of-range positions. Otherwise it marks exactly one day as selected, refreshes
     * and scrolls the tab strip, and requests that day's schedule.
     */
    void selectDay(int pos) {
        if (!AppUtils.isValidIndex(dayList, pos)) {
            return;
        }

        for (int index = 0; index < dayList.size(); index++) {
            ScheduleDay scheduleDay = dayList.get(index);
            scheduleDay.setSelected(pos == index);
        }

        selectedDayIndex = pos;
        dayTabAdapter.notifyDataSetChanged();
        dayTabList.smoothScrollToPosition(selectedDayIndex);
        requestScheduleData(dayList.get(selectedDayIndex));
    }

    /**
     * Dismisses before showing so repeated requests leave one loading dialog, which onPostExecute
     * closes. The request carries device and locale identifiers plus the day from formatDate as
     * "active_date", and its result arrives in scheduleRequestCallback.
     */
    void requestScheduleData(ScheduleDay scheduleDay) {
        dataRefresher.dismiss();
        dataRefresher.show(this);

        HttpTask httpTask = requestFactory.newTask(16, scheduleRequestCallback);
        httpTask.addParam("user_id", AppUtils.decryptPrimary(AppUtils.getDeviceId(this)));
        httpTask.addParam("user_id2", AppUtils.decryptPrimary(AppUtils.getAndroidId(this)));
        httpTask.addParam("mac", AppUtils.getDeviceMacAddress(this));
        httpTask.addParam("user_no", AppUtils.decryptPrimary(AppUtils.getPlaceholder(this)));
        httpTask.addParam("lang", AppUtils.getLanguageCode(this));
        httpTask.addParam("country", AppUtils.getCountryCode(this));
        httpTask.addParam("os_ver", AppUtils.getSdkInt());
        httpTask.addParam("model", AppUtils.getModel());
        httpTask.addParam("active_date", scheduleDay.formatDate());
        httpTask.execute();
    }
}
