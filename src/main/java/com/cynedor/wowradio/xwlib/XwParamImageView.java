/*
 * An ImageView carrying a package-visible String param, empty by default. It adds no other
 * behavior.
 */
package com.cynedor.wowradio.xwlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class XwParamImageView extends ImageView
{
    String param = "";

    public XwParamImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }
    public XwParamImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
