/*
 * Gives a text field a rounded, bordered background built from styled attributes. Both
 * constructors call applyCornerStyle. It keeps the color of an existing solid-color background, or
 * builds a top-to-bottom gradient from three attribute colors when there is no background. It then
 * applies a stroke and a corner radius from the same attributes and installs the new drawable as
 * the background.
 */
package com.cynedor.wowradio.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.styles.StyleableAttrs;

public final class CornerEditText extends AppCompatEditText {
    public CornerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CornerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Returns the gradient colors in top-to-bottom order from attribute indices 3, 2 and 1. A
     * missing attribute falls back to a color with zero alpha, which is fully transparent.
     */
    private int[] readGradientColors(TypedArray typedArray) {
        return new int[]{typedArray.getColor(3, Color.parseColor("#00ffffff")),
                typedArray.getColor(2, Color.parseColor("#00ffffff")),
                typedArray.getColor(1, Color.parseColor("#00ffffff"))
        };
    }

    private void init(AttributeSet attrs) {
        applyCornerStyle(attrs);
    }

    private void applyCornerStyle(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttrs.cornerButtonAttrs);
        GradientDrawable drawable;
        // Only a ColorDrawable keeps its color. Any other existing background is replaced by an
        // uncolored shape, and the gradient is used only when there is no background at all.
        if (getBackground() != null) {
            Drawable backgroundD = getBackground();
            if (backgroundD instanceof ColorDrawable) {
                drawable = new GradientDrawable();
                drawable.setColor(((ColorDrawable) backgroundD).getColor());
            } else {
                drawable = new GradientDrawable();
            }
        } else {
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, readGradientColors(a));
        }

        // Width and radius default to 0, so without these attributes the field has no visible
        // border and square corners. getDimension returns pixels, which are truncated to an int
        // for the stroke.
        int borderWidth = (int) a.getDimension(5, 0f);
        drawable.setStroke(borderWidth, a.getColor(4, Color.parseColor("#00ffffff"))); //border color

        float cornerRadius = a.getDimension(0, 0f);
        drawable.setCornerRadius(cornerRadius);

        setBackground(drawable);
    }
}
