/*
 * Holds two fixed three-element integer arrays of ids along with two index constants, 0 and 1.
 */
package app.resources;

public final class ResIdArrays {

    public static final int firstIndex = 0;
    public static final int secondIndex = 1;

    public static final int[] firstIdArray = new int[] {2130903215, 2130903491, 2130903492};
    public static final int[] secondIdArray = new int[] {2130903163, 2130903252, 2130903772};

}
