/*
 * An ImageView subclass that adds no behaviour; its two constructors pass the XML attributes and
 * the optional default style straight to ImageView.
 */
package com.cynedor.wowradio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LogoImageView extends ImageView {

    public LogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
