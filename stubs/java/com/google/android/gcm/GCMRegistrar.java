// Stand-in for the old GCM client library's com.google.android.gcm.GCMRegistrar (not served).
// Nothing registers with GCM here, so the device is never registered on the server.
// Letters as the program calls them: j(Context) isRegisteredOnServer.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {
    private GCMRegistrar() {
    }

    public static boolean j(Context context) {
        return false;
    }

    /**
     * This is empty here, while the real one unregisters its receiver.
     */
    public static void onDestroy(Context context) {
    }
}
