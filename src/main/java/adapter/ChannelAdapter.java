/*
 * Shows a list of channel names in a RecyclerView, either as tabs or as dialog rows, depending on
 * the mode given at construction. setChannels replaces the list and the selected index, then
 * rebinds everything. Each bind colors tab rows by whether they match the selected index. It also
 * wires a click that reports the channel and its position to the listener, then records that
 * position as the new selection.
 */
package adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;

import listener.ChannelSelectListener;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    /**
     * Mode values compared in onCreateViewHolder and onBindViewHolder; a mode equal to neither
     * inflates the tab layout but skips the selection coloring.
     */
    public static int MODE_TAB = 1;
    public static int MODE_DIALOG = 2;

    private ArrayList<String> channels = new ArrayList<>();
    private ChannelSelectListener channelListener = null;
    /**
     * Starts at 0 and changes only through setChannels or a row click; read back by
     * getSelectedIndex.
     */
    private int selectedIndex = 0;
    private int mode;

    public ChannelAdapter(int mode, ChannelSelectListener channelListener) {
        this.mode = mode;
        this.channelListener = channelListener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, final int position) {
        final String channel = channels.get(position);
        holder.titleView.setText(channel);

        // Only tab mode recolors: the selected tab gets opaque white and the others white with
        // partial alpha. Every bind sets the color, so a recycled holder does not keep a previous
        // row's color.
        if (this.mode == this.MODE_TAB) {
            int textColor = 0;
            String color = "#66ffffff";
            String color6 = "#ffffffff";
            // 선택된 것인가?
            if (this.selectedIndex == position)
                color = color6;

            textColor = Color.parseColor(color);
            holder.titleView.setTextColor(textColor);
        }

        // Click Event
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the click is ignored entirely, so the selected index also stays
                // unchanged.
                if (channelListener == null)
                    return;

                channelListener.onChannelSelected(channel, position);
                // Recorded after the listener runs; rows are not rebound here, so tab colors
                // reflect the new index only at the next bind.
                selectedIndex = position;
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        if (this.mode == MODE_DIALOG) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_dialog, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_tab, parent, false);
        }

        return new ChannelViewHolder(v);
    }


    /**
     * 채널 목록을 설정한다.
     */
    public void setChannels(ArrayList<String> channels, int index) {
        // A null list leaves both the current channels and the selected index as they were, but
        // the notify below still rebinds.
        if (channels != null) {
            this.channels.clear();
            // Copies the entries into the adapter's own list, so later changes to the caller's
            // list object do not alter what is shown.
            this.channels.addAll(channels);
            this.selectedIndex = index;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.channels.size();
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        TextView titleView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            container = (ViewGroup) itemView.findViewById(R.id.llTab);
            titleView = (TextView) itemView.findViewById(R.id.tvChannelTitle);
        }
    }
}
