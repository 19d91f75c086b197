/*
 * Adapts a list of data items for a RecyclerView, preceded by a fixed number of header rows.
 * Adapter positions below headerCount are headers; the rest map to items by subtracting
 * headerCount, and that mapping drives view types, binding, item lookup and click dispatch. View
 * types travel as ViewType ordinals and are turned back into the enum before the abstract
 * createViewHolder is asked for a holder. setItems replaces the list contents in place and either
 * animates the diff, shifted past the headers, or refreshes everything.
 */
package app.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class HeaderItemAdapter<D, VH extends BindingViewHolder<? extends ViewDataBinding, D>> extends RecyclerView.Adapter<VH> {
    /**
     * Number of header rows at the top; set only by the constructors.
     */
    private int headerCount;
    /**
     * Owned by the adapter; setItems refills this same list instead of replacing it, and getItems
     * hands out the live list.
     */
    private final List<D> items;
    private ItemClickListener<D> itemClickListener;

    public HeaderItemAdapter() {
        this(0, 1, (DefaultConstructorMarker) null);
    }

    public HeaderItemAdapter(int headerCount) {
        this.items = new ArrayList<>();
        this.headerCount = headerCount;
    }

    // Bit 0 of mask selects the default of no header rows.
    public HeaderItemAdapter(int headerCount, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : headerCount);
    }

    /**
     * Example: with headerCount 2, adapter position 5 maps to items index 3.
     */
    private final int toItemPosition(int position) {
        return position - this.headerCount;
    }

    private final ViewType getViewType(int position) {
        ViewType viewType;
        if (position < this.headerCount) {
            viewType = ViewType.HEADER;
        } else {
            viewType = ViewType.ITEM;
        }

        return viewType;
    }

    private static final void onItemClick(BindingViewHolder holder, HeaderItemAdapter adapter, ItemClickListener listener, View view) {
        // An adapter position at or past the header rows is reported with its item, its item index
        // and the raw position; anything lower counts as a header click.
        if (holder.getAdapterPosition() >= adapter.headerCount) {
            listener.onItemClick(adapter.getItem(holder.getAdapterPosition()), adapter.toItemPosition(holder.getAdapterPosition()), holder.getAdapterPosition());
        } else if (holder.getAdapterPosition() < adapter.headerCount) {
            listener.onHeaderClick();
        }
    }

    // Bit 1 of mask selects the default of no animation.
    public static void setItemsDefaults(HeaderItemAdapter adapter, List list, boolean animate, int mask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: replaceAll");
        } else {
            if ((mask & 2) != 0) {
                animate = false;
            }

            adapter.setItems(list, animate);
        }
    }

    public D getItem(int position) {
        // Takes an adapter position, not an item index; a header position gives a negative index
        // and an out-of-bounds exception.
        return items.get(toItemPosition(position));
    }

    protected final List<D> getItems() {
        return this.items;
    }

    public abstract VH createViewHolder(ViewGroup parent, ViewType viewType);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Header rows are created but never bound with data.
        switch (getViewType(position)) {
            case HEADER:
                break;
            case ITEM:
                holder.bind(getItem(position));
                break;
        }

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // fromOrdinal reverses getItemViewType, which reports ordinals.
        var holder = this.createViewHolder(parent, ViewType.companion.fromOrdinal(viewType));
        ItemClickListener<D> listener = this.itemClickListener;
        // The listener is read when the holder is created, so holders made before
        // setItemClickListener is called get no click handler, and later changes do not reach
        // existing holders.
        if (listener != null) {
            HeaderItemAdapter<D, VH> adapter = this;
            holder.itemView.setOnClickListener(view -> onItemClick(holder, adapter, listener, view));
        }

        return holder;
    }

    @Override
    public void onViewRecycled(VH holder) {
        // The holder's own cleanup runs before the framework's recycle handling.
        holder.onRecycled();
        super.onViewRecycled(holder);
    }

    public void setItems(List<? extends D> items, boolean animate) {
        // calculateDiff runs synchronously against the current contents, and it must run before
        // the clear below because DiffCallback reads this same list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallback<>(this.items, items));
        var current = this.items;
        current.clear();
        current.addAll(items);
        // Diff positions count items only, not header rows, so the animated updates are shifted
        // by headerCount onto the adapter positions.
        if (animate) {
            int offset = this.headerCount;
            diffResult.dispatchUpdatesTo(new ListUpdateCallback() {
                @Override
                public void onInserted(int position, int count) {
                    notifyItemRangeInserted(position + offset, count);
                }

                @Override
                public void onRemoved(int position, int count) {
                    notifyItemRangeRemoved(position + offset, count);
                }

                @Override
                public void onMoved(int fromPosition, int toPosition) {
                    notifyItemMoved(fromPosition + offset, toPosition + offset);
                }

                @Override
                public void onChanged(int position, int count, Object payload) {
                    notifyItemRangeChanged(position + offset, count, payload);
                }
            });
        } else {
            // Without animation every row, headers included, is redrawn.
            this.notifyDataSetChanged();
        }

    }

    public final void setItemClickListener(ItemClickListener<D> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers and 10 items give 12 rows.
        return this.items.size() + this.headerCount;
    }

    @Override
    public int getItemViewType(int position) {
        return this.getViewType(position).ordinal();
    }

    public interface ItemClickListener<D> {
        void onHeaderClick();

        void onItemClick(D item, int position, int adapterPosition);

        public final class ItemClickListenerDefaults {
            /**
             * Does nothing with the listener it is given.
             */
            public static <D> void onHeaderClick(ItemClickListener<D> listener) {
            }
        }
    }

    public static enum ViewType {
        HEADER,
        ITEM;

        public static final ViewType.Companion companion = new Companion((DefaultConstructorMarker) null);

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }

            public final ViewType fromOrdinal(int ordinal) {
                // An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException.
                return ViewType.values()[ordinal];
            }
        }
    }
}
