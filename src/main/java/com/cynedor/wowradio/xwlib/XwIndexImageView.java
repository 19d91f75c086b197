/*
 * An ImageView carrying a package-visible int index, which is -1 until assigned. It adds no other
 * behavior.
 */
package com.cynedor.wowradio.xwlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XwIndexImageView extends ImageView
{
    int index = -1;

    public XwIndexImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XwIndexImageView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }
}
