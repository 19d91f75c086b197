/*
 * Groups three fixed integer id constants in one final class.
 */
package app.resources;

public final class ResIdSet {

    public static final int resIdFirst = 2131034187;
    public static final int resIdSecond = 2131034192;
    public static final int resIdThird = 2131034197;

}
