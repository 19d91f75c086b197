/*
 * Feeds a RecyclerView with board entries plus an optional loading row at the end. Entries arrive
 * through setItems or addItem. startLoading sets the loading flag, which makes getItemCount and
 * getItemViewType report one extra footer at index items.size(), then asks the LoadMoreListener
 * for more; hideLoading clears the flag and removes that footer. Binding reads the current
 * playback state from PlayService to highlight the matching entry, and collapses entries whose
 * login key is in hiddenIds.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;
import com.cynedor.wowradio.system.PlayService;

import app.model.BoardListData;

import listener.ItemClickListener;
import listener.LoadMoreListener;

import java.util.ArrayList;
import java.util.Set;

import util.Utils;

/**
 * Board 어댑터
 */
public final class BoardAdapter extends RecyclerView.Adapter<BoardAdapter.BoardViewHolder> {
    /**
     * Used only as the Glide request scope when icons and the equalizer animation are loaded
     * during binding.
     */
    private final Context context;
    /** item 타입 */
    private final int viewTypeItem = 1;
    /** more 타입 */
    private final int viewTypeMore = 2;
    /** 데이터 목록*/
    private final ArrayList<BoardListData> items = new ArrayList<>();
    /** 숨김 id */
    private final ArrayList<String> hiddenIds = new ArrayList<>();
    /**
     * Receives the row index when an entry's liItem is tapped; while null, taps do nothing.
     */
    private ItemClickListener clickListener;
    /**
     * Notified from startLoading, after the footer row has been inserted.
     */
    private LoadMoreListener loadListener;
    /** 현재 로딩중인가 */
    private boolean loading = false;

    /**
     * Views are looked up only for the item type, so in a footer holder every view field stays
     * null.
     */
    public final class BoardViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fixed at creation so onBindViewHolder can recognise footer holders without asking the
         * adapter again.
         */
        private final int viewType;

        public LinearLayout liItem;
        public LinearLayout llComment;
        public LinearLayout llFavorite;
        public ImageView ivIcon;
        public ImageView ivEqualizer;
        public TextView tvTitle;
        public TextView tvSubTitle;
        public TextView tvCommentCount;
        public TextView tvFavoriteCount;
        public View vLine;
        public View vDim;

        public BoardViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;

            if (this.viewType == viewTypeItem) {
                this.liItem = v.findViewById(R.id.liItem);
                this.ivIcon = v.findViewById(R.id.ivIcon);
                this.tvTitle = v.findViewById(R.id.tvTitle);
                this.tvSubTitle = v.findViewById(R.id.tvSubTitle);
                this.llComment= v.findViewById(R.id.llComment);
                this.llFavorite = v.findViewById(R.id.llFavorite);
                this.tvCommentCount = v.findViewById(R.id.tvCommentCount);
                this.tvFavoriteCount = v.findViewById(R.id.tvFavoriteCount);
                this.vLine = v.findViewById(R.id.vLine);
                this.vDim = v.findViewById(R.id.vDim);
                this.ivEqualizer = v.findViewById(R.id.ivEqualizer);
            }
        }
    }

    public BoardAdapter(Context m_context) {
        this.context = m_context;
    }

    /**
     * Caps a numeric count for display: "1500" becomes "999+" and "42" stays "42". Text that does
     * not parse, including null, makes parseInt throw, and the exception is swallowed so the input
     * comes back unchanged.
     */
    private String formatCount(String sCount) {
        String result = sCount;
        try {
            int nCount = Integer.parseInt(sCount);
            if (nCount >= 1000) {
                result = "999+";
            }
        }catch(Exception e) {}

        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just past the data is ever a footer, and only while loading. For example,
        // with 10 items and loading set, positions 0 to 9 are items and position 10 is the footer.
        if (position < items.size())
            return this.viewTypeItem;
        else if (!loading)
            return this.viewTypeItem;
        else
            return this.viewTypeMore;
    }

    /**
     * 아이템 레이아웃 결정
     * @param parent
     * @param viewType
     *   item : R.layout.item_board
     *   more : R.layout.item_more
     * @return
     */
    @Override
    public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == this.viewTypeItem)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);

        // The view type is passed into the holder so that it knows whether to look up the item
        // views.
        return new BoardViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BoardViewHolder holder, int position) {
        // A footer holder has no item views to fill, so binding it further would dereference null
        // fields.
        if (holder.viewType == this.viewTypeMore)
            return;

        // Safe to index here because the footer, the only position at or beyond items.size(), has
        // already returned.
        BoardListData data = this.items.get(position);

        int nVisibility = View.VISIBLE;
        // Entries are hidden by their author's login key. Both views are set on every bind, so a
        // recycled holder never keeps a GONE state from another entry.
        if (hiddenIds.contains(data.getLoginKey()))
            nVisibility = View.GONE;

        holder.liItem.setVisibility(nVisibility);
        holder.vLine.setVisibility(nVisibility);

        // 1. 기본 리소스 셋팅
        String sIcon = Utils.safeString(data.getIconUrl());
        // An empty icon URL falls back to the bundled default icon instead of loading nothing.
        com.bumptech.glide.Glide.with(context)
                .load(0 < sIcon.length() ? sIcon : R.drawable.ic_default_icon)
                .into(holder.ivIcon);

        holder.tvTitle.setText(Utils.safeString(data.getTitle()));
        holder.tvSubTitle.setText((Utils.safeString(data.getNickname())));
        // Comment and like counts pass through formatCount, so any value of 1000 or more shows as
        // "999+".
        holder.tvCommentCount.setText(formatCount(data.getCommentCount()));
        holder.tvFavoriteCount.setText(formatCount(data.getLikeCount()));

        // 2. 기본 상태 설정
        holder.tvTitle.setTextColor(Color.parseColor("#ff222222"));
        // Every bind first restores the non-playing look. Holders are reused, so without this
        // reset a row that once showed the playing highlight would keep it.
        holder.tvSubTitle.setTextColor(Color.parseColor("#b3000000"));
        holder.vDim.setVisibility(View.INVISIBLE);
        holder.ivEqualizer.setVisibility(View.GONE);

        holder.liItem.setBackgroundColor(Color.parseColor("#ffffff"));
        holder.llComment.setBackgroundColor(Color.parseColor("#F5F6F7"));
        holder.llFavorite.setBackgroundColor(Color.parseColor("#F5F6F7"));

        // 3. 재생중인 아이템에 대해서 바뀌는 효과를 따라야 한다.
        if (PlayService.getInstance() != null) {
            // With no PlayService instance, no row is highlighted and the defaults above remain.
            int nCurSeq = PlayService.getInstance().getRadioSeq();
            int nLastPlayAction = PlayService.getInstance().getRadioType();
            int nCurAction = PlayService.currentPlayState();

            // An entry matches when its board id text equals the decimal form of the current
            // sequence (seq 57 matches "57") and the last radio type is 2.
            if (String.valueOf(nCurSeq).equals(Utils.safeString(data.getBoardId())) && nLastPlayAction == 2) {
                // 3.1 이퀄라이저 활성
                holder.tvTitle.setTextColor(Color.parseColor("#bd1f6a"));
                holder.tvSubTitle.setTextColor(Color.parseColor("#bd1f6a"));
                holder.liItem.setBackgroundColor(Color.parseColor("#FFF7F7"));
                holder.ivEqualizer.setVisibility(View.VISIBLE);
                holder.llComment.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.llFavorite.setBackgroundColor(Color.parseColor("#FFFFFF"));

                // 3.2 재생인 아닌경우 중지된것으로 판단한다.
                com.bumptech.glide.Glide.with(context)
                        .asGif()
                        .load(R.drawable.ic_eualizer)
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .into(holder.ivEqualizer);

                // Only the equalizer and dim views depend on the play state. State 1 hides both,
                // state 3 shows both, and any other value leaves the equalizer visible with the
                // dim layer invisible.
                switch (nCurAction) {
                    case 1:
                        holder.ivEqualizer.setVisibility(View.INVISIBLE);
                        holder.vDim.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        holder.ivEqualizer.setVisibility(View.VISIBLE);
                        holder.vDim.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        // The listener captures the position given at bind time, and that index is what reaches
        // the click listener.
        holder.liItem.setOnClickListener(view -> onItemClicked(position, view));
    }

    private void onItemClicked(int position, View view) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(position);
        }
    }

    /**
     * item를 추가 한다.
     * @param data 아이템
     */
    public void addItem(BoardListData data) {
        // Stores the object returned by BoardListData.copy$default, not the argument itself, then
        // announces the single new last row.
        this.items.add(BoardListData.copy$default(data, null, null
                , null, null, null
                , null, null, null
                , null, null, null, null, 4095, null));

        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * 로딩중 여부 얻기
     * @return - true:로딩중, false:로딩 완료
     */
    public boolean isLoading() {
        return this.loading;
    }

    /**
     * 로딩 종료 처리한다.
     */
    public void hideLoading() {
        if (this.loading) {
            this.loading = false;
            // The footer sits at index items.size(), so exactly that one row is removed.
            notifyItemRangeRemoved(this.items.size(), 1);
        }
    }

    /**
     * 데이터 셋팅
     * @param data
     */
    public void setItems(ArrayList<BoardListData> data) {
        this.items.clear();
        this.items.addAll(data);
        // Does not touch the loading flag, so a footer that is already showing stays after the
        // refresh.
        notifyDataSetChanged();
    }

    /**
     * 숨김 아이템 셋팅
     * @param ids 숨김 아이템
     */
    public void setHiddenIds(Set<String> ids) {
        this.hiddenIds.clear();
        this.hiddenIds.addAll(ids);
        // A full refresh is needed because any bound row may switch between visible and collapsed.
        notifyDataSetChanged();
    }

    /**
     * 클릭 리스너 셋팅
     * @param listener 리스너
     */
    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 로딩 리스너 셋팅
     * @param listener 리스너
     */
    public void setLoadListener(LoadMoreListener listener) {
        this.loadListener = listener;
    }

    /**
     * 로딩을 시작한다.
     * @param rv - 리사이클러 뷰
     */
    public void startLoading(RecyclerView rv) {
        if (this.loading)
            return;

        this.loading = true;
        // The flag is set at once, so repeated calls return early, but the insert notification and
        // the load request are posted. RecyclerView rejects change notifications while it is
        // computing layout or scrolling, which is where load-more triggers usually fire.
        rv.post(()->{
            notifyItemInserted(this.items.size());
            if (this.loadListener != null)
                this.loadListener.onLoadMore();
        });
    }

    @Override
    public int getItemCount() {
        // Counts one extra row for the loading footer whenever the flag is set.
        return this.loading ? this.items.size() + 1 : this.items.size();
    }
}
