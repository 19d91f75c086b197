/*
 * A LinearLayout with a private index initialized to -1, plus a configure hook that both
 * constructors call.
 */
package com.cynedor.wowradio.xwlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class XwIndexLinearLayout extends LinearLayout
{
    private int index = -1;

    public XwIndexLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public XwIndexLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    /**
     * Has an empty body, so construction behaves exactly like a plain LinearLayout.
     */
    private void configure(Context context)
    {

    }

}
