/*
 * Renders a horizontal strip of schedule days, each showing "month.day" and the weekday, with
 * selected days brighter. The day list is copied once in the constructor and there is no other
 * setter, so the strip content is fixed per instance. Clicks only report the tapped position, and
 * any change to a day's selected flag comes from outside the adapter. On large screens with an
 * Activity context, each cell is sized to a seventh of the display width.
 */
package adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;

import app.schedule.ScheduleDay;

import app.util.AppUtils;

import listener.ItemClickListener;

import java.util.ArrayList;

public class DateTabAdapter extends RecyclerView.Adapter<DateTabAdapter.DateViewHolder> {

    private ArrayList<ScheduleDay> dates = new ArrayList<>();
    private ItemClickListener dateClickListener = null;

    /**
     * The given list must be non-null, since its entries are copied into the adapter's own list.
     */
    public DateTabAdapter(ArrayList<ScheduleDay> dates, ItemClickListener dateClickListener){
        this.dates.clear();
        this.dates.addAll(dates);
        this.dateClickListener = dateClickListener;
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, final int position) {
        ScheduleDay date = dates.get(position);

        holder.dateView.setText(date.getMonth() + "." + date.getDay());
        // Both labels use the same rule: opaque white when the day's isSelected is true, partly
        // transparent white otherwise.
        holder.dateView.setTextColor(date.isSelected() ? Color.parseColor("#ffffffff") : Color.parseColor("#66ffffff"));

        holder.dayView.setText(date.getDayOfWeek());
        holder.dayView.setTextColor(date.isSelected() ? Color.parseColor("#ffffffff") : Color.parseColor("#66ffffff"));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is passed on; a null listener makes the click
                // a no-op.
                if(dateClickListener != null)
                    dateClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_date, parent, false);

        // 7일이 한줄에 나타나게 하기
        if(AppUtils.isLargeScreen(parent.getContext()) && parent.getContext() instanceof Activity) {
            // Runs only when both checks pass, reading the display metrics through the Activity's
            // window manager.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) parent.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int divider = 7;    // 7일
            // Integer division: for example, a 1080-pixel-wide display gives 154-pixel cells, so
            // seven cells fill 1078 pixels.
            int width = (int)(screenWidth / divider);

            // Replaces the inflated layout params with a fixed width and wrapped height; cells
            // outside this branch keep the width from item_tab_date.
            v.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT));
        }
        return new DateViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    class DateViewHolder extends RecyclerView.ViewHolder{
        ViewGroup container;
        TextView dateView, dayView;

        public DateViewHolder(View itemView) {
            super(itemView);

            container = (ViewGroup)itemView.findViewById(R.id.llTab);
            dateView = (TextView)itemView.findViewById(R.id.tvDate);
            dayView = (TextView)itemView.findViewById(R.id.tvDay);
        }
    }
}
