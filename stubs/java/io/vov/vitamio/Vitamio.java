// Stand-in for Vitamio's io.vov.vitamio.Vitamio (library not served): its native decoders are
// never unpacked here, so there is nothing to initialise and it always reports ready.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    private Vitamio() {
    }

    public static boolean isInitialized(Context context) {
        return true;
    }
}
