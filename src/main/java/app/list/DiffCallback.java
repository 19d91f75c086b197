/*
 * Feeds DiffUtil two item lists, matching entries by plain equality for both identity and content,
 * so an item whose equality changes is reported as a removal plus an insertion rather than as a
 * change.
 */
package app.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DiffCallback<D> extends DiffUtil.Callback {
    private final List<D> oldItems;
    private final List<D> newItems;

    public DiffCallback(List<? extends D> oldList, List<? extends D> newList) {
        super();

        // The lists are held by reference, not copied, so the diff must be calculated before
        // either list is modified.
        this.oldItems = (List<D>) oldList;
        this.newItems = (List<D>) newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return Intrinsics.areEqual(oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }
}
