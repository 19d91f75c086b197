/*
 * Groups a flat schedule list by each entry's start-hour key and shows one item per key, stacking
 * one row per program inside it. setSchedules builds the grouping and the key list.
 * onBindViewHolder rebuilds the rows for a key and tints the item when AppUtils judges any of its
 * programs to be airing now. onCreateViewHolder stores the inflater that binding reuses for rows,
 * so it must run before any bind, which RecyclerView ensures.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.schedule.ScheduleData;
import app.schedule.ScheduleDataList;

import app.util.AppUtils;

import com.cynedor.wowradio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    /**
     * Insertion-ordered, so keys keep the order in which each start hour first appears in the
     * input list.
     */
    private LinkedHashMap<String, ScheduleDataList> schedulesByDate = new LinkedHashMap<>();
    /**
     * Position-to-key index for the map, rebuilt together with it in setSchedules.
     */
    private ArrayList<String> dateKeys = new ArrayList<>();
    private LayoutInflater inflater;
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        // Holders are recycled, so rows from a previously bound key are removed before new ones
        // are added.
        holder.rowContainer.removeAllViews();

        String date = dateKeys.get(position);
        ScheduleDataList schedules = (ScheduleDataList)schedulesByDate.get(dateKeys.get(position));

        // The current time is formatted as "yyyy-MM-dd HH:mm:ss" text, the form passed to AppUtils
        // alongside each start time.
        Date now = new Date(System.currentTimeMillis());
        String today = dateTimeFormat.format(now);
        boolean isPlaying = false;

        for(int i=0; i<schedules.size(); i++){
            ScheduleData schedule = schedules.get(i);
            LinearLayout lineContainer = (LinearLayout)inflater.inflate(R.layout.item_schedule_row, null, false);

            TextView hourView = (TextView)lineContainer.findViewById(R.id.tvHour);
            // Only the first row shows the hour label; INVISIBLE rather than GONE keeps the same
            // space on later rows, so titles line up.
            hourView.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
            // The label is the schedule_hour string formatted with the group key.
            hourView.setText(String.format(lineContainer.getContext().getString(R.string.schedule_hour), date));
            ((TextView)lineContainer.findViewById(R.id.tvTitle)).setText(schedule.getTitle());
            ((TextView)lineContainer.findViewById(R.id.tvMin)).setText(schedule.getStartMin());

            holder.rowContainer.addView(lineContainer);

            // Once one program matches, checks stop for the rest of the group.
            if(!isPlaying) {
                // 현재 방송중인 프로그램을 찾는다.
                isPlaying = AppUtils.isSameDateHour(today, schedule.getStartTime());

                if(!isPlaying){
                    // If the start hour alone does not match, the code checks whether now lies
                    // within the program's start time plus its running time.
                    isPlaying = AppUtils.isTimeInRange(
                            today,
                            schedule.getStartTime(), schedule.getRunningTime(),
                            dateTimeFormat);
                }
            }
        }

        String color = "#ffffff";
        String color1 = "#ffefef";
        if(isPlaying)
            color = color1;

        // Set on every bind, so a recycled holder loses the tint of a group that was airing.
        holder.backgroundContainer.setBackgroundColor(Color.parseColor(color));
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.inflater = LayoutInflater.from(parent.getContext());
        View v = this.inflater.inflate(R.layout.item_schedule, parent, false);
        return new ScheduleViewHolder(v);
    }

    public void setSchedules(ScheduleDataList scheduleList) {
        ScheduleData schedule;
        dateKeys.clear();
        schedulesByDate.clear();

        if (scheduleList != null) {
            for(int i=0; i<scheduleList.size(); i++){
                schedule = scheduleList.get(i);

                // For example, entries with start-hour keys A, A, B give two items, the first with
                // two rows and the second with one.
                if(schedulesByDate.containsKey(schedule.getStartHour())){
                    schedulesByDate.get(schedule.getStartHour()).add(schedule);
                }else{
                    ScheduleDataList list = new ScheduleDataList();
                    list.add(schedule);
                    schedulesByDate.put(schedule.getStartHour(), list);
                }
            }

            // Rebuilt from the map so positions follow its insertion order; a null list leaves
            // both empty, and the adapter shows nothing.
            dateKeys = new ArrayList<String>(schedulesByDate.keySet());
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dateKeys.size();
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder{
        LinearLayout rowContainer;
        LinearLayout backgroundContainer;

        public ScheduleViewHolder(View itemView) {
            super(itemView);

            rowContainer = itemView.findViewById(R.id.llScheduleRow);
            backgroundContainer = itemView.findViewById(R.id.llScheduleContainer);
        }
    }
}
