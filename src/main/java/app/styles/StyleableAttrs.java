/*
 * Gives the custom views shared names for two generated R.styleable arrays, which they index by
 * the positions listed on each field.
 */
package app.styles;

import com.cynedor.wowradio.R;

/**
 * The attribute sets the custom views read by index (values/attrs.xml declares them in that
 * index order).
 */
public final class StyleableAttrs {
    /** CornerEditText, CornerTextView: 0 corner radius, 1-3 gradient colours, 4 border colour, 5 border width. */
    public static final int[] cornerButtonAttrs = R.styleable.CornerButton;
    /** MenuItemView: icon and title gravity, sizes, margins, background, text and colour. */
    public static final int[] menuItemViewAttrs = R.styleable.MenuItemView;

    /**
     * No instances; the class only holds the two constants.
     */
    private StyleableAttrs() {
    }
}
