/*
 * A horizontal scroll view that reports every scroll position change to one optional listener,
 * passing the new and old offsets. onOverScrolled only forwards to the superclass.
 */
package com.cynedor.wowradio.xwlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public final class XwHorizontalScrollView extends HorizontalScrollView {
    private OnScrollListener listener;

    public XwHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XwHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Reads the field once, so the null check and the call use the same listener even if the
        // field is reassigned in between.
        OnScrollListener listener = this.listener;

        if (listener != null)
            listener.onScrolled(this, l, t, oldl, oldt);
    }

    /**
     * Receives this view, the new horizontal and vertical scroll offsets l and t, and the previous
     * offsets oldl and oldt, in pixels.
     */
    public interface OnScrollListener {
        void onScrolled(XwHorizontalScrollView view, int l, int t, int oldl, int oldt);
    }
}
