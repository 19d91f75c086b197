/*
 * Looks up the string resource named google_app_id, searching packageName when it is non-empty and
 * otherwise the package ResourceHelper resolves. Returns null when no such resource exists.
 */
package app.resources2;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;

public final class GoogleAppId {

    public static String getAppId(Context context, String unused, String packageName) {
        Preconditions.checkNotNull(context);
        String appId = ResourceHelper.getStringResource("google_app_id", context.getResources(), !TextUtils.isEmpty(packageName) ? packageName : ResourceHelper.getPackageName(context));
        return appId;
    }
}
