/*
 * Wraps ViewPager touch interception so any exception thrown by the superclass is swallowed and
 * reported as false, which leaves the touch to child views instead of propagating the exception.
 */
package com.cynedor.wowradio.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class XwViewPager extends ViewPager {
    public XwViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception E) {
            ret = false;
        }
        return ret;
    }
}
