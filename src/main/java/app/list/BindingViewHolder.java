/*
 * Base holder that inflates a layout into its parent, binds a data-binding object to the inflated
 * view, and leaves subclasses to fill that binding from a data item in bind.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public abstract class BindingViewHolder<B extends ViewDataBinding, D> extends RecyclerView.ViewHolder {
    private final B binding;
    private final Context context;

    public BindingViewHolder(ViewGroup parent, int layout) {
        // attachToRoot is false because RecyclerView attaches the row view itself; the parent only
        // supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));

        Context context = itemView.getContext();
        this.context = context;
        ViewDataBinding binding = DataBindingUtil.bind(this.itemView);
        Intrinsics.checkNotNull(binding);
        this.binding = (B) binding;
    }

    public abstract void bind(D data);

    protected final B getBinding() {
        return this.binding;
    }

    public void onRecycled() {
    }
}
