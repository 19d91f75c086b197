/*
 * Shows the stored alarms as a list in which the user can switch alarms on or off, edit, add,
 * reorder and delete them. AlarmAdapter binds rows from the activity's alarms list, which it holds
 * by reference. Each row gesture returns through AlarmEventListener to the activity, which updates
 * that list, schedules or cancels through alarmStore and saves through AlarmStore.instance. A long
 * press enters select mode, which swaps the header buttons and shows check boxes and drag handles;
 * ItemMoveCallback routes drags from a handle into AlarmAdapter.moveItem. onCreate must run
 * bindViews and setupRecyclerView before setSelectMode, which uses both the views and the adapter
 * without null checks.
 */
package com.cynedor.wowradio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.alarm.AlarmData;
import com.cynedor.wowradio.system.ChangeThemeReceiver;

import app.player.AlarmPermission;
import storage.AlarmStore;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlarmListActivity extends BaseActivity {
    private ChangeThemeReceiver themeReceiver;
    private TextView addButton;
    private TextView cancelButton;
    private TextView deleteButton;
    private TextView emptyView;
    private RecyclerView recyclerView;
    /**
     * Created in setupRecyclerView; the listener callbacks and setSelectMode use it unchecked, so
     * they rely on onCreate having run first.
     */
    private AlarmListActivity.AlarmAdapter adapter;
    /**
     * Activity-side copy of the mode; setSelectMode writes this and the adapter's own field
     * together so header buttons and row widgets agree.
     */
    private boolean selectMode = false;
    /**
     * Reachable from the adapter's drag-handle touch listener, which starts drags with it; it
     * stays null until setupRecyclerView, and the handle checks for that.
     */
    public ItemTouchHelper itemTouchHelper;
    /**
     * The one list shared with the adapter. reloadAlarms clears and refills it in place instead of
     * assigning a new list, so the adapter keeps pointing at the same object.
     */
    ArrayList<AlarmData> alarms = new ArrayList<>();
    private Gson gson = new Gson();
    private AlarmPermission alarmStore = new AlarmPermission();

    /**
     * Handles row events raised by the adapter. Each handler looks the position up again by id, so
     * an event for an alarm no longer in the list (index -1) changes nothing.
     */
    private AlarmEventListener listener = new AlarmEventListener() {
        @Override
        public void onCheckedChanged(AlarmData alarmData, boolean isChecked) {
            int pos = indexOfAlarm(alarmData.getId());
            if (pos != -1) {
                // The check flag lives only in memory; nothing is saved here, and reloadAlarms or
                // leaving select mode clears it.
                alarms.get(pos).setCheck(isChecked);
                adapter.notifyItemChanged(pos);
            }
        }

        @Override
        public void onLongPress(AlarmData alarmData, boolean longClick) {
            // The adapter always passes true. Outside select mode a long press enters it and then
            // checks the pressed row; inside select mode it flips that row's check, so a checked
            // row becomes unchecked.
            if (selectMode != longClick) {
                setSelectMode(longClick);
            }
            if (selectMode) {
                // Fire onCheckedChanged
                onCheckedChanged(alarmData, !alarmData.isCheck());
            }
        }

        @Override
        public void onToggleEnabled(AlarmData alarmData, boolean enabled) {
            int pos = indexOfAlarm(alarmData.getId());
            if (pos != -1) {
                // The flag is written onto the object the row was bound from, then the alarm is
                // scheduled or cancelled, and the whole list is saved so the on/off state survives
                // a reload.
                alarmData.setActive(enabled);
                if (alarmData.isActive()) {
                    alarmStore.scheduleAlarm(AlarmListActivity.this, alarmData);
                } else {
                    alarmStore.cancel(AlarmListActivity.this, alarmData);
                }
                AlarmStore.instance.save(alarms);
                adapter.notifyItemChanged(pos);
            }
        }

        @Override
        public void onItemClick(AlarmData alarmData) {
            int pos = indexOfAlarm(alarmData.getId());
            if (pos != -1) {
                adapter.notifyItemChanged(pos);
            }
            // Request code 2235 makes onActivityResult reload the list from the store when the
            // editor returns.
            AlarmActivity3.startForEdit(AlarmListActivity.this, 2235, alarmData);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatches on the ids wired up in bindViews; any other id does nothing.
            switch (view.getId()) {
                case R.id.btnBack:
                    closeActivity();
                    break;
                case R.id.tvAdd:
                    AlarmActivity3.startForResult(AlarmListActivity.this, 2234);
                    break;
                case R.id.tvCancel:
                    cancelSelection();
                    break;
                case R.id.tvDelete:
                    deleteSelected();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        // Registered here and unregistered in onDestroy, so theme changes re-colour the title bar
        // for the whole life of the activity.
        themeReceiver = new ChangeThemeReceiver();
        themeReceiver.register(this);
        themeReceiver.setListener(new ChangeThemeReceiver.ThemeChangeListener() {
            @Override
            public void onThemeChanged(int oldTheme, int newTheme) {
                applyTheme();
            }
        });
        bindViews();
        reloadAlarms();
        setupRecyclerView();
        applyTheme();
        // Applies the initial mode (false): add shown, cancel and delete hidden, rows without
        // check boxes. This call needs the adapter built just above.
        setSelectMode(selectMode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        themeReceiver.unregister(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2234: new alarm, 2235: edited alarm
        if (requestCode == 2234 || requestCode == 2235) {
            // The result code and data are not inspected, so any return from the editor, including
            // a cancel, reloads from the store and clears all checks.
            reloadAlarms();
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, back only leaves select mode and the activity stays open.
        if (selectMode) {
            setSelectMode(false);
            return;
        }
        super.onBackPressed();
    }

    private void cancelSelection() {
        setSelectMode(false);
    }

    private void deleteSelected() {
        deleteChecked();
        // deleteChecked has already reloaded the list, so this notifies the adapter of the new
        // contents.
        adapter.notifyDataSetChanged();
    }

    void applyTheme() {
        ViewGroup vgTitle = (ViewGroup) findViewById(R.id.vgTitle);
        vgTitle.setBackgroundColor(AppUtils.getPrimaryColor(this));
        AppUtils.applyStatusBarColor(this);
    }

    /**
     * Linear scan that returns the first index whose id equals the argument, e.g. ids [a, b, c]
     * with b gives 1; an empty list or a missing id gives -1.
     */
    int indexOfAlarm(String id) {
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    void setupRecyclerView() {
        adapter = new AlarmAdapter(alarms, listener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        // Drag is allowed here, but long-press drag is off in the callback, so a drag starts only
        // from a row's move handle, which is shown only in select mode.
        callback.setDragEnabled(true);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    void bindViews() {
        addButton = (TextView) findViewById(R.id.tvAdd);
        addButton.setOnClickListener(clickListener);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(clickListener);
        deleteButton = (TextView) findViewById(R.id.tvDelete);
        deleteButton.setOnClickListener(clickListener);
        emptyView = (TextView) findViewById(R.id.tvAlarmEmpty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.btnBack).setOnClickListener(clickListener);
    }

    void reloadAlarms() {
        alarms.clear();
        alarms.addAll(AlarmStore.instance.load());
        // Loaded alarms start unchecked, so a selection never carries over into freshly loaded
        // data.
        uncheckAll();
        // The adapter is null when onCreate calls this before setupRecyclerView; the fresh adapter
        // then reads the filled list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // With no stored alarms the list is replaced by the empty message; INVISIBLE keeps the
        // list's layout space.
        if (alarms.size() == 0) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    void setSelectMode(boolean enable) {
        if (enable) {
            addButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            // Leaving select mode clears every check, so hidden selections can't be deleted later.
            uncheckAll();
        }
        selectMode = enable;
        adapter.setSelectMode(enable);
        // A full refresh is needed because every row's check box, handle and toggle visibility
        // depends on the mode.
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the checked alarms, cancels their schedules, removes their ids from the store, then
     * reloads from the store so the list matches what was saved, and finally leaves select mode.
     * With nothing checked, both lists are empty, but the reload and mode change still run.
     */
    void deleteChecked() {
        List<AlarmData> checkedItems = new ArrayList<>();
        List<String> idsToDelete = new ArrayList<>();
        for (int i = 0; i < alarms.size(); i++) {
            if (alarms.get(i).isCheck()) {
                checkedItems.add(alarms.get(i));
                idsToDelete.add(alarms.get(i).getId());
            }
        }
        alarmStore.cancelAll(this, checkedItems);
        AlarmStore.instance.delete(idsToDelete);
        reloadAlarms();
        setSelectMode(false);
    }

    void uncheckAll() {
        for (int i = 0; i < alarms.size(); i++) {
            alarms.get(i).setCheck(false);
        }
    }

    /**
     * Callbacks the adapter raises for row gestures; the activity's listener field implements
     * them.
     */
    interface AlarmEventListener {
        void onCheckedChanged(AlarmData alarmData, boolean isChecked);

        void onLongPress(AlarmData alarmData, boolean longClick);

        void onToggleEnabled(AlarmData alarmData, boolean enable);

        void onItemClick(AlarmData alarmData);
    }

    /**
     * Binds each alarm to an alarm_item2 row and reports taps, long presses, toggles and check-box
     * clicks through the listener. Because it shares the activity's list, changes made by the
     * activity show after a notify call.
     */
    class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        boolean orderChanged = false;
        /**
         * The adapter's own mode flag, written by setSelectMode. The click handlers below read it
         * when clicked, not when bound.
         */
        boolean selectMode = false;
        private ArrayList<AlarmData> alarms;
        private AlarmEventListener listener;

        public AlarmAdapter(ArrayList<AlarmData> alarms, AlarmEventListener listener) {
            this.alarms = alarms;
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new AlarmViewHolder(
                    LayoutInflater
                            .from(viewGroup.getContext())
                            .inflate(R.layout.alarm_item2, viewGroup, false)
            );
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // A position outside the list leaves the holder as it was.
            if (!AppUtils.isValidIndex(alarms, position)) {
                return;
            }
            // Held final so every listener set below acts on this row's alarm. Holders are reused,
            // so all listeners are set again on each bind.
            final AlarmData alarm = alarms.get(position);
            AlarmViewHolder holder = (AlarmViewHolder) viewHolder;
            holder.rowLayout.setBackgroundColor(Color.parseColor(alarm.isCheck() ? "#B2FFFFFF" : "#54eeeeee"));
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In select mode a tap flips the row's check; otherwise it opens the editor.
                    if (selectMode) {
                        listener.onCheckedChanged(alarm, !alarm.isCheck());
                    } else {
                        listener.onItemClick(alarm);
                    }
                }
            });
            holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onLongPress(alarm, true);
                    return true;
                }
            });

            // The on/off toggle is hidden in select mode, where the check box and move handle show
            // instead.
            holder.toggleButton.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            holder.toggleButton.setBackgroundResource(alarm.isActive() ? R.drawable.ic_toggle_on : R.drawable.ic_toggle_off);

            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onToggleEnabled(alarm, !alarm.isActive());
                }
            });
            holder.checkBox.setChecked(alarm.isCheck());
            holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!selectMode) {
                        return;
                    }
                    listener.onCheckedChanged(alarm, !alarm.isCheck());
                }
            });
            holder.moveHandle.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            holder.moveHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // With a single row there is nothing to reorder, so the touch is left
                    // unconsumed.
                    if (getItemCount() == 1) {
                        return false;
                    }
                    // ACTION_DOWN starts the drag directly, because long-press drag is disabled in
                    // ItemMoveCallback, and returns false so the event is not consumed; ACTION_UP
                    // is consumed.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (itemTouchHelper != null) {
                            itemTouchHelper.startDrag(viewHolder);
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        return true;
                    }
                    return false;
                }
            });
            holder.titleView.setTextColor(Color.parseColor(alarm.isActive() ? "#000000" : "#4D000000"));
            holder.titleView.setText(alarm.getTitle());
            holder.timeView.setTextColor(Color.parseColor(alarm.isActive() ? "#000000" : "#4D000000"));
            // Two-digit zero-padded fields, e.g. hour 7 and minute 5 give 07:05.
            holder.timeView.setText(String.format("%02d:%02d", alarm.getHour(), alarm.getMinute()));
            updateDayViews(holder, alarm.getDays(), alarm.isActive());
        }

        /**
         * Expects days to have at most seven entries, the size of the holder arrays. When the
         * alarm is off, every day is drawn inactive; in both cases the dot is visible only for
         * selected days.
         */
        private void updateDayViews(@NonNull AlarmViewHolder holder, boolean[] days, boolean alarmOn) {
            for (int i = 0; i < days.length; i++) {
                if (alarmOn) {
                    holder.dayLabels[i].setTextColor(Color.parseColor(days[i] ? "#bd1f6a" : "#4D000000"));
                    holder.dayDots[i].setBackgroundResource(days[i] ? R.drawable.shape_days_active : R.drawable.shape_days_inactive);
                } else {
                    holder.dayLabels[i].setTextColor(Color.parseColor("#4D000000"));
                    holder.dayDots[i].setBackgroundResource(R.drawable.shape_days_inactive);
                }
                holder.dayDots[i].setVisibility(days[i] ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return alarms.size();
        }

        void onItemSelected(AlarmViewHolder viewHolder) {
        }

        /**
         * Swaps the order values of the two end items, then moves the item with adjacent swaps.
         * For example, moving from 0 to 2 on [A, B, C] swaps (0,1) and then (1,2), giving [B, C,
         * A], and A and C exchange order values. Every call saves the whole list, so each step of
         * a drag is persisted.
         */
        void moveItem(int fromPosition, int toPosition) {
            int tmpOrder = alarms.get(fromPosition).getOrder();
            alarms.get(fromPosition).setOrder(alarms.get(toPosition).getOrder());
            alarms.get(toPosition).setOrder(tmpOrder);
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(alarms, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(alarms, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            AlarmStore.instance.save(alarms);
            orderChanged = true;
        }

        void onItemReleased(AlarmViewHolder viewHolder) {
        }

        public void setSelectMode(boolean b) {
            selectMode = b;
        }

        class AlarmViewHolder extends RecyclerView.ViewHolder {
            ViewGroup rowLayout;
            CheckBox checkBox;
            TextView titleView;
            TextView timeView;
            /**
             * Seven slots each, filled in the constructor from the numbered day, dot and label
             * ids; index i pairs with days[i] in updateDayViews.
             */
            ViewGroup[] dayContainers = new ViewGroup[7];
            TextView[] dayDots = new TextView[7];
            TextView[] dayLabels = new TextView[7];
            Button toggleButton;
            ViewGroup moveHandle;

            public AlarmViewHolder(@NonNull View view) {
                super(view);
                rowLayout = (ViewGroup) view.findViewById(R.id.llItem);
                checkBox = (CheckBox) view.findViewById(R.id.chBox);
                titleView = (TextView) view.findViewById(R.id.tvTitle);
                timeView = (TextView) view.findViewById(R.id.tvTime);
                dayContainers[0] = (ViewGroup) view.findViewById(R.id.llDay1);
                dayContainers[1] = (ViewGroup) view.findViewById(R.id.llDay2);
                dayContainers[2] = (ViewGroup) view.findViewById(R.id.llDay3);
                dayContainers[3] = (ViewGroup) view.findViewById(R.id.llDay4);
                dayContainers[4] = (ViewGroup) view.findViewById(R.id.llDay5);
                dayContainers[5] = (ViewGroup) view.findViewById(R.id.llDay6);
                dayContainers[6] = (ViewGroup) view.findViewById(R.id.llDay7);
                dayDots[0] = (TextView) view.findViewById(R.id.tvDot1);
                dayDots[1] = (TextView) view.findViewById(R.id.tvDot2);
                dayDots[2] = (TextView) view.findViewById(R.id.tvDot3);
                dayDots[3] = (TextView) view.findViewById(R.id.tvDot4);
                dayDots[4] = (TextView) view.findViewById(R.id.tvDot5);
                dayDots[5] = (TextView) view.findViewById(R.id.tvDot6);
                dayDots[6] = (TextView) view.findViewById(R.id.tvDot7);
                dayLabels[0] = (TextView) view.findViewById(R.id.tvDay1);
                dayLabels[1] = (TextView) view.findViewById(R.id.tvDay2);
                dayLabels[2] = (TextView) view.findViewById(R.id.tvDay3);
                dayLabels[3] = (TextView) view.findViewById(R.id.tvDay4);
                dayLabels[4] = (TextView) view.findViewById(R.id.tvDay5);
                dayLabels[5] = (TextView) view.findViewById(R.id.tvDay6);
                dayLabels[6] = (TextView) view.findViewById(R.id.tvDay7);
                toggleButton = (Button) view.findViewById(R.id.btnAlarmOnOff);
                moveHandle = (ViewGroup) view.findViewById(R.id.liMove);
            }
        }
    }

    /**
     * Lets ItemTouchHelper drag rows and forwards each move to AlarmAdapter.moveItem; swiping is
     * turned off.
     */
    class ItemMoveCallback extends ItemTouchHelper.Callback {
        private AlarmAdapter adapter;
        private boolean dragEnabled = false;

        public ItemMoveCallback(AlarmAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // No drag unless enabled. When enabled, a grid allows all four directions and any
            // other layout allows up and down, which is what the LinearLayoutManager used here
            // gets.
            final int dragFlags = dragEnabled ? recyclerView.getLayoutManager() instanceof GridLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            final int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        public void setDragEnabled(boolean enable) {
            dragEnabled = enable;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Off so drags begin only when the move handle's ACTION_DOWN calls startDrag.
            return false;
        }

        @Override
        public boolean onMove(
                @NonNull RecyclerView recyclerView,
                @NonNull RecyclerView.ViewHolder source,
                @NonNull RecyclerView.ViewHolder target) {
            // Uses the holders' current adapter positions; returning true tells ItemTouchHelper
            // the move was applied.
            adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof AlarmAdapter.AlarmViewHolder) {
                adapter.onItemSelected((AlarmAdapter.AlarmViewHolder) viewHolder);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder instanceof AlarmAdapter.AlarmViewHolder) {
                    AlarmAdapter.AlarmViewHolder itemView = (AlarmAdapter.AlarmViewHolder) viewHolder;
                    adapter.onItemReleased(itemView);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }
    }
}
