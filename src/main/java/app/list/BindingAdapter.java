/*
 * Specializes the header-and-item adapter so that each row's holder comes from one of two factory
 * methods, chosen by the row's view type, with a holder class whose bind does nothing available
 * for header rows.
 */
package app.list;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class BindingAdapter<D> extends HeaderItemAdapter<D, BindingViewHolder<? extends ViewDataBinding, D>> {
    public static final BindingAdapter.Companion companion = new BindingAdapter.Companion((DefaultConstructorMarker) null);
    /**
     * The constructor argument is stored here and also passed up as the superclass's header-row
     * count, so the same number sets both how many header rows appear and what getSpanCount
     * returns.
     */
    private final int spanCount;

    public BindingAdapter(int spanCount) {
        super(spanCount);
        this.spanCount = spanCount;

    }

    @Override
    public BindingViewHolder<? extends ViewDataBinding, D> createViewHolder(ViewGroup parent, ViewType viewType) {
        BindingViewHolder<? extends ViewDataBinding, D> holder;
        // HEADER rows go to createHeaderHolder and ITEM rows to createItemHolder; the default
        // branch can only be taken if ViewType gains another constant.
        switch (viewType) {
            case HEADER:
                holder = this.createHeaderHolder(parent);
                break;
            case ITEM:
                holder = this.createItemHolder(parent);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return holder;
    }

    public abstract BindingAdapter<D>.DataBindingHolder<ViewDataBinding> createHeaderHolder(ViewGroup parent);

    public abstract BindingViewHolder<ViewDataBinding, D> createItemHolder(ViewGroup parent);

    protected final int getSpanCount() {
        return this.spanCount;
    }

    public class DataBindingHolder<B extends ViewDataBinding> extends BindingViewHolder<B, D> {
        public DataBindingHolder(ViewGroup parent, int layout) {
            super(parent, layout);
        }

        @Override
        public void bind(D data) {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
