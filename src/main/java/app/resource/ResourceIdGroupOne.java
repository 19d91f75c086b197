/*
 * Holds a single int resource id, assigned once at class initialization.
 */
package app.resource;

public final class ResourceIdGroupOne
{

    public static final int id;

    static
    {
        id = 2131296258;
    }

}
