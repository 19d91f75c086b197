/*
 * Builds a horizontal menu row with an icon followed by a title, both configured from styled
 * attributes. Each constructor creates the two child views first and reads the attributes second.
 * Adding the icon before the title fixes their left-to-right order. Sizes and margins are read as
 * dimensions and passed through DensityUtils.toPixels before they go into layout params. setTitle
 * lets callers change the text after construction.
 */
package com.cynedor.wowradio.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynedor.wowradio.R;

import app.styles.StyleableAttrs;

import utils.DensityUtils;

public final class MenuItemView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        loadAttributes(attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        loadAttributes(attrs);
    }

    /**
     * initViews must run before this, because both apply methods configure and add the child views
     * it creates. The icon method runs first, so the icon sits to the left of the title.
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, StyleableAttrs.menuItemViewAttrs);

        applyIconAttributes(ta);
        applyTitleAttributes(ta);
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(getContext());
        titleView = new TextView(getContext());
    }

    /**
     * Sizes the icon from indices 8 (width) and 4 (height), with margins from 6, 7, 3 and 2 (left,
     * top, right, bottom). Each defaults to 0, so an icon without size attributes gets 0 by 0
     * layout params.
     */
    private void applyIconAttributes(TypedArray ta) {
        int ip_icon_width = DensityUtils.toPixels(ta.getDimension(8, 0));
        int icon_width = ip_icon_width;
        int ip_icon_height = DensityUtils.toPixels(ta.getDimension(4, 0));
        int icon_height = ip_icon_height;

        int ip_leftMargin = DensityUtils.toPixels(ta.getDimension(6, 0));
        int leftMargin = ip_leftMargin;
        int ip_rightMargin = DensityUtils.toPixels(ta.getDimension(3, 0));
        int rightMargin = ip_rightMargin;
        int ip_topMargin = DensityUtils.toPixels(ta.getDimension(7, 0));
        int topMargin = ip_topMargin;
        int ip_bottomMargin = DensityUtils.toPixels(ta.getDimension(2, 0));
        int bottomMargin = ip_bottomMargin;

        // Falls back to the ic_setting drawable when no icon resource is given. The image is set
        // as the background, so it stretches to the width and height above.
        int p_icon_background = ta.getResourceId(5, R.drawable.ic_setting);
        // Defaults to CENTER_VERTICAL and places the icon within the row's height.
        int p_icon_gravity = ta.getInt(0, Gravity.CENTER_VERTICAL);
        int gravity = p_icon_gravity;

        LayoutParams iconParams = new LayoutParams(icon_width, icon_height);
        iconParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        iconParams.gravity = gravity;

        if (iconView != null) {
            iconView.setLayoutParams(iconParams);
            iconView.setBackgroundResource(p_icon_background);
        }
        addView(iconView);
    }

    /**
     * Reads the title text (index 14), the color (index 10, black by default), the margins from
     * 13, 15, 11 and 9 (left, top, right, bottom) and the layout gravity (index 1). The title's
     * params ask for the full parent size.
     */
    private void applyTitleAttributes(TypedArray ta) {
        String p_title_text = ta.getString(14);
        String title = p_title_text;
        int p_title_textColor = ta.getColor(10, Color.parseColor("#000000"));
        int textColor = p_title_textColor;

        int ip_title_leftMargin = DensityUtils.toPixels(ta.getDimension(13, 0));
        int leftMargin = ip_title_leftMargin;
        int ip_title_rightMargin = DensityUtils.toPixels(ta.getDimension(11, 0));
        int rightMargin = ip_title_rightMargin;
        int ip_title_topMargin = DensityUtils.toPixels(ta.getDimension(15, 0));
        int topMargin = ip_title_topMargin;
        int ip_title_bottomMargin = DensityUtils.toPixels(ta.getDimension(9, 0));
        int bottomMargin = ip_title_bottomMargin;

        int p_title_gravity = ta.getInt(1, Gravity.CENTER_VERTICAL);
        int gravity = p_title_gravity;

        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        titleParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        titleParams.gravity = gravity;

        if (titleView != null) {
            titleView.setLayoutParams(titleParams);
            titleView.setText(title);
            titleView.setTextColor(textColor);
            // Text inside the TextView is always centered vertically, regardless of the layout
            // gravity read from index 1.
            titleView.setGravity(Gravity.CENTER_VERTICAL);
        }
        addView(titleView);
    }

    public final void setTitle(String title) {
        if (titleView != null)
            titleView.setText(title);

        // Requests a redraw of the row after the text change.
        invalidate();
    }
}
