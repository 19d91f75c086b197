// Stand-in for Vitamio's resource class io.vov.vitamio.R (library not served): its launcher icon,
// which AppUtils and RadioSelectDialog use, is the app's own.
package io.vov.vitamio;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = com.cynedor.wowradio.R.drawable.ic_launcher;
    }
}
