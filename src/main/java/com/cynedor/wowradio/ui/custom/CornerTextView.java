/*
 * Builds a GradientDrawable once in init from the styled attributes and from any background
 * already set, then apply puts the stroke and corner radius on it and installs it as the
 * background. The fields keep border width, border color and radius so that later setters can
 * replace or restyle the drawable and apply them again. Both constructors run the same init, so
 * inflated and styled instances look alike.
 */
package com.cynedor.wowradio.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.styles.StyleableAttrs;

/**
 * TextView on a rounded rectangle built from the cornerButtonAttrs styleable, like CornerEditText.
 * Attribute indexes: 0 corner radius, 1 to 3 gradient colors, 4 border color, 5 border width.
 * The colors and the border can be changed from code afterwards.
 */
public final class CornerTextView extends AppCompatTextView {

    private GradientDrawable drawable;
    private float cornerRadius;
    private int borderWidth;
    private int borderColor;

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CornerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Colors run top to bottom in the order of indexes 3, 2, 1. A missing color falls back to
     * fully transparent.
     */
    private int[] readGradientColors(TypedArray typedArray) {
        // With indexes 1, 2 and 3 set to A, B and C, the array is {C, B, A}, so C is at the top
        // edge and A at the bottom.
        return new int[]{typedArray.getColor(3, Color.parseColor("#00ffffff")),
                typedArray.getColor(2, Color.parseColor("#00ffffff")),
                typedArray.getColor(1, Color.parseColor("#00ffffff"))
        };
    }

    private void init(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.cornerButtonAttrs);
        // A solid color background keeps its color. Any other background is replaced by an empty
        // shape. Gradient attributes apply only when no background is set.
        if (getBackground() != null) {
            Drawable backgroundD = getBackground();
            drawable = new GradientDrawable();
            if (backgroundD instanceof ColorDrawable) {
                drawable.setColor(((ColorDrawable) backgroundD).getColor());
            }
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, readGradientColors(a));
        }
        // The dimension is cast to int, which drops the fraction: 2.7 px becomes a 2 px stroke.
        borderWidth = (int) a.getDimension(5, 0f);
        borderColor = a.getColor(4, Color.parseColor("#00ffffff"));
        cornerRadius = a.getDimension(0, 0f);
        // All values are copied into fields before the TypedArray is recycled, because it must not
        // be read after recycle.
        a.recycle();
        apply();
    }

    private void apply() {
        // Stroke and radius are set again on every call because setBackgroundColors swaps in a new
        // drawable that starts without them.
        drawable.setStroke(borderWidth, borderColor);
        drawable.setCornerRadius(cornerRadius);
        setBackground(drawable);
    }

    /**
     * Replaces the three gradient colors, given in attribute order (indexes 1, 2, 3), so they are
     * drawn top to bottom as color3, color2, color1.
     */
    public void setBackgroundColors(int color1, int color2, int color3) {
        // A fresh drawable replaces the old one, so a color taken earlier from a ColorDrawable
        // background is not carried over; border and radius come back through apply.
        drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color3, color2, color1});
        apply();
    }

    public void setBorderColor(int color) {
        // Only the color changes; the width stays as read from the attributes.
        borderColor = color;
        apply();
    }
}
