/*
 * Holds a single int resource id, assigned once at class initialization.
 */
package app.resource;

public final class ResourceIdGroupTwo
{
    public static final int id;

    static
    {
        id = 2131558400;
    }
}
