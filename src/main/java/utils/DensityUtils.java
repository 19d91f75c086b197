/*
 * Rounds a float pixel size to the nearest int for the custom views; Math.round rounds halves up,
 * so 12.5f becomes 13.
 */
package utils;

/**
 * Size helper of the custom views.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * A dimension already resolved to pixels (TypedArray.getDimension), rounded to whole pixels.
     */
    public static int toPixels(float dimension) {
        return Math.round(dimension);
    }
}
