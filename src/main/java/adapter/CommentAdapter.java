/*
 * Feeds a RecyclerView with comments plus an optional loading row at the end, following the same
 * pattern as the board list: startLoading adds a footer at index items.size() and requests more,
 * and hideLoading removes it. Each comment row shows either a delete control, when its login key
 * matches the signed-in UserSession, or a block control otherwise. Each control reports the row's
 * current adapter position to its own ItemClickListener, and removeItem lets the caller drop a row
 * after a deletion.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynedor.wowradio.R;

import comment.model.CommentListData;

import listener.ItemClickListener;
import listener.LoadMoreListener;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;

import session.UserSession;

import app.util.AppUtils;
import util.Utils;

/**
 * 댓글 어댑터
 */
public final class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
    /**
     * Used only as the Glide request scope when profile photos are loaded.
     */
    private final Context context;
    /** item 타입 */
    private final int viewTypeItem = 1;
    /** more 타입 */
    private final int viewTypeMore = 2;
    /** 데이터 목록*/
    private final ArrayList<CommentListData> items = new ArrayList<>();
    /** 숨김 id */
    private final ArrayList<String> hiddenIds = new ArrayList<>();
    private ItemClickListener clickListener;
    /**
     * Receives the row index when a block icon is tapped. This is separate from clickListener,
     * which handles delete taps.
     */
    private ItemClickListener blockClickListener;
    private LoadMoreListener loadListener;
    /** 현재 로딩중인가 */
    private boolean loading = false;

    /**
     * In footer holders every view field stays null, because only item holders look their views
     * up.
     */
    public final class CommentViewHolder extends RecyclerView.ViewHolder {
        private int viewType;

        public LinearLayout liItem;
        public ImageView ivIcon;
        public TextView tvNickName;
        public TextView tvDate;
        public TextView tvComment;
        public TextView tvDelete;
        public View vLine;
        public ImageView ivBlock;

        public CommentViewHolder(View v, int viewType) {
            super(v);
            this.viewType = viewType;

            if (this.viewType == viewTypeItem) {
                this.liItem = v.findViewById(R.id.liItem);
                this.ivIcon = v.findViewById(R.id.ivIcon);
                this.tvNickName = v.findViewById(R.id.tvNickName);
                this.tvDate = v.findViewById(R.id.tvDate);
                this.tvComment= v.findViewById(R.id.tvComment);
                this.tvDelete= v.findViewById(R.id.tvDelete);
                this.vLine = v.findViewById(R.id.vLine);
                this.ivBlock = v.findViewById(R.id.ivBlock);
            }
        }
    }

    public CommentAdapter(Context m_context) {
        this.context = m_context;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < this.items.size())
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
     *   item : R.layout.item_comment
     *   more : R.layout.item_more
     * @return
     */
    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        if (viewType == this.viewTypeItem)
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);

        return new CommentViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        if (holder.viewType == this.viewTypeMore)
            return;

        // Reached only for item rows, so position is within items.
        CommentListData data = this.items.get(position);

        int nVisibility = View.VISIBLE;
        if (hiddenIds.contains(data.getLoginKey()))
            nVisibility = View.GONE;

        holder.liItem.setVisibility(nVisibility);
        holder.vLine.setVisibility(nVisibility);

        // 1. 기본 리소스 셋팅
        String sIcon = Utils.safeString(data.getPhotoUrl());

        // The photo is cropped to fill and then to a circle, and the profile placeholder shows
        // until the image arrives.
        com.bumptech.glide.Glide.with(context)
                .load(sIcon)
                .apply(new RequestOptions()
                        .centerCrop()
                        .circleCrop())
                .placeholder(R.drawable.ic_img_profile)
                .into(holder.ivIcon);

        holder.tvNickName.setText(Utils.safeString(data.getNickname()));
        holder.tvComment.setText(data.getComment());
        holder.tvDate.setText(data.getCreateDate());

        // Objects.equals handles null on either side. If the comment and the session both have a
        // null login key, the two count as equal and the delete control is shown.
        holder.tvDelete.setVisibility(Objects.equals(data.getLoginKey(), UserSession.INSTANCE.getLoginKey()) ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not when the row is bound, so it stays
        // correct after removeItem shifts later rows. It can be RecyclerView.NO_POSITION if the
        // row is being removed.
        holder.tvDelete.setOnClickListener(view -> onItemClicked(holder.getAdapterPosition(), view));

        // This test is the exact negation of the delete test, so each row shows exactly one of the
        // two controls.
        holder.ivBlock.setVisibility(!Objects.equals(data.getLoginKey(), UserSession.INSTANCE.getLoginKey()) ? View.VISIBLE : View.GONE);
        holder.ivBlock.setOnClickListener(view -> onBlockClicked(holder.getAdapterPosition(), view));
    }

    private void onItemClicked(int position, View view) {
        if (this.clickListener != null)
            this.clickListener.onItemClick(position);
    }

    private void onBlockClicked(int position, View view) {
        if (this.blockClickListener != null)
            this.blockClickListener.onItemClick(position);
    }

    /**
     * 아이템을 추가한다.
     * @param data - 추가할 아이템
     */
    public void addItem(CommentListData data) {
        // Stores the object returned by CommentListData.copy$default and announces it as the new
        // last row.
        this.items.add(CommentListData.copy$default(data, null, null
                , null, null, null
                , null, 63, null));

        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * 아이템을 삭제한다.
     * @param position - 인덱스
     */
    public void removeItem(int position) {
        // Out-of-range positions, such as NO_POSITION from a tap on a row being removed, leave the
        // list unchanged when AppUtils.isValidIndex rejects them.
        if(!AppUtils.isValidIndex(this.items, position))
            return;

        this.items.remove(position);
        notifyItemRemoved(position);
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
            // Removes the single footer row, which sits at index items.size().
            notifyItemRangeRemoved(this.items.size(), 1);
        }
    }

    /**
     * 데이터 셋팅
     * @param data
     */
    public void setItems(ArrayList<CommentListData> data) {
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 숨김 아이템 셋팅
     * @param ids 숨김 아이템
     */
    public void setHiddenIds(Set<String> ids) {
        this.hiddenIds.clear();
        this.hiddenIds.addAll(ids);
        notifyDataSetChanged();
    }

    /**
     * 차단버튼 클릭 리스너 셋팅
     * @param listener 리스너
     */
    public void setBlockClickListener(ItemClickListener listener) {
        this.blockClickListener = listener;
    }

    /**
     * 아이템 클릭 리스너 셋팅
     * @param listener 리스너
     */
    public void setItemClickListener(ItemClickListener listener) {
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
        // The notification and the load request are posted because RecyclerView rejects change
        // notifications during layout or scrolling; the flag is set first so repeated calls do
        // nothing.
        rv.post(()->{
            notifyItemInserted(this.items.size());
            if (this.loadListener != null)
                this.loadListener.onLoadMore();
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer while loading, matching the index that getItemViewType
        // treats as the footer.
        return this.loading ? this.items.size() + 1 : this.items.size();
    }
}
