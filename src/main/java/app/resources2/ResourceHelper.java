package app.resources2;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

/**
 * Helper class to read string resources by name.
 */
public final class ResourceHelper {

    public ResourceHelper() {}

    /**
     * Returns the package that holds the resources, or the context's package name if it can't be resolved.
     */
    public static String getPackageName(Context context) {
        String resourcePackageName;

        try {
            // The probe identifier reveals which package actually holds the resources, which can
            // differ from the context's package name.
            resourcePackageName = context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
        } catch (Resources.NotFoundException e) {
            resourcePackageName = context.getPackageName();
        }

        return resourcePackageName;
    }

    /**
     * Looks up a string resource by name in the given package; returns null when the name resolves
     * to no identifier (0) or the lookup throws NotFoundException.
     */
    public static final String getStringResource(String name, Resources resources, String packageName) {
        int identifier = resources.getIdentifier(name, "string", packageName);
        String value = null;
        if (identifier != 0) {
            try {
                value = resources.getString(identifier);
            } catch (Resources.NotFoundException e) {
                // missing resource: null is returned
            }
        }

        return value;
    }
}
