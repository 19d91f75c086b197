/*
 * Lists radios for the user to pick from: favorites when the mode is 1, recent radios for any
 * other mode. The constructor attaches an inner adapter, which reads the shared radios list, to
 * the ListView and then fills that list. Both loaders drop radios whose link type
 * AppUtils.isSpecialCode flags, then notify the adapter. Tapping a row closes the dialog with
 * result 1 and that radio's seq as the action, but only when a listener is set.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.localdb.RadioListDb;
import repository.RadioRepository;
import app.util.AppUtils;
import app.localdb.FavoriteStore;

import com.bumptech.glide.Glide;
import com.cynedor.wowradio.R;
import com.cynedor.wowradio.data.radio.TbRadioData;

import java.util.ArrayList;

public class RadioSelectDialog extends BaseDialog {
    RadioAdapter adapter;
    /**
     * Shared by the loaders, the adapter and the click handler; a row's position is its index in
     * this list.
     */
    ArrayList<TbRadioData> radios = new ArrayList<>();

    ListView listView;

    int mode = 0;       // 1: favorite mode,  0: recent mode

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int i, long id) {
            // With no listener set, a tap does nothing and the dialog stays open.
            if (listener != null) {
                TbRadioData r = radios.get(i);

                // The radio's seq is passed as the action, so the receiver gets the radio itself
                // rather than its row position.
                dismissWithResult(1, r.seq);
            }
        }
    };

    public RadioSelectDialog(Context context, int _mode) {
        super(context);

        setContentView(R.layout.dialog_select_radio);

        mode = _mode;

        listView = (ListView) findViewById(R.id.lvItem);

        adapter = new RadioAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);

        if (mode == 1) {
            loadFavoriteRadios(context);
        } else {
            loadRecentRadios(context);
        }
    }

    /**
     * Reads into a temporary list first so entries can be filtered before they reach the shared
     * list.
     */
    void loadRecentRadios(Context ctx) {
        ArrayList<TbRadioData> l = new ArrayList<TbRadioData>();

        // display recent radios
        RadioListDb.loadRadiosByType(ctx, l, 3);

        // Clearing makes a reload replace the rows. loadFavoriteRadios does not clear, so it
        // appends to whatever is already there.
        radios.clear();

        for (int i = 0; i < l.size(); i++) {
            // load radio info
            TbRadioData r = l.get(i);

            if (AppUtils.isSpecialCode(r.linkType)) {
                continue;
            }

            // append to list
            radios.add(r);
        }

        adapter.notifyDataSetChanged();
    }

    void loadFavoriteRadios(Context ctx) {
        // Only ids come back here; each one is resolved into full radio data by RadioRepository
        // inside the loop.
        ArrayList<Integer> l = FavoriteStore.loadFavoriteIds(getContext(), true);

        for (int i = 0; i < l.size(); i++) {
            int radio_idx = l.get(i);

            // load radio info
            TbRadioData r = RadioRepository.INSTANCE.getRadio(ctx, radio_idx, 1);

            if (AppUtils.isSpecialCode(r.linkType)) {
                continue;
            }

            // append to list
            radios.add(r);
        }

        // The adapter reads radios directly, so the ListView redraws only after this notification.
        adapter.notifyDataSetChanged();
    }

    class RadioAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;

        public RadioAdapter(Context _Context) {
            inflater = (LayoutInflater) _Context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            context = _Context;
        }

        @Override
        public int getCount() {
            return radios.size();
        }

        @Override
        public Object getItem(int position) {
            return radios.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, matching the index into radios.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                // A row is inflated only when there is no view to recycle. Its ViewHolder is
                // stored as the tag, so a recycled row skips the findViewById calls.
                convertView = inflater.inflate(R.layout.row_item, null);

                holder = new ViewHolder();

                holder.icon = convertView.findViewById(R.id.ivIcon);
                holder.titleView = convertView.findViewById(R.id.tvTitle);
                holder.subtitleView = convertView.findViewById(R.id.tvSubTitle);

                holder.favoriteArea = convertView.findViewById(R.id.liFavorite);
                holder.favoriteIcon = (ImageView) convertView.findViewById(R.id.ivFavorite);

                // The favorite area is hidden on every row this dialog creates.
                holder.favoriteArea.setVisibility(View.GONE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TbRadioData r = radios.get(position);

            holder.titleView.setText(r.title);
            // An empty subtitle hides the view and clears its text, so a recycled row does not
            // keep the previous radio's subtitle.
            if (r.subTitle.length() == 0) {
                holder.subtitleView.setVisibility(View.GONE);
                holder.subtitleView.setText("");
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(r.subTitle);
            }

            // The icon is reloaded on every bind, with the launcher icon as a placeholder until it
            // arrives.
            Glide.with(convertView.getContext())
                    .load(r.iconUrl)
                    .placeholder(io.vov.vitamio.R.drawable.ic_launcher)
                    .into(holder.icon);

            return convertView;
        }


        class ViewHolder {
            ImageView icon;
            TextView titleView, subtitleView;

            // Favorite 포함 옵션
            View favoriteArea;
            ImageView favoriteIcon;
        }
    }
}
