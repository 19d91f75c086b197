/*
 * A Button carrying a private index, initially -1, that both constructors make non-focusable.
 */
package com.cynedor.wowradio.xwlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class XwIndexButton extends Button
{
    private int index = -1;

    public XwIndexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure(context);
    }

    public XwIndexButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configure(context);
    }

    private void configure(Context context)
    {
        // Runs after the superclass has applied the XML attributes, so any focusable setting from
        // the layout is overridden.
        this.setFocusable(false);
    }
}
