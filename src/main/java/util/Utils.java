/*
 * Turns a string that may be null into one that can be shown with no null check.
 */
package util;

/**
 * Small text helper of the list adapters.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The text itself, or "" for null, so it can be shown or compared directly.
     */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }
}
