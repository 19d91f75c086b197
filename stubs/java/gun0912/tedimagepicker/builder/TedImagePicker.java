// Stand-in for TedImagePicker's gun0912.tedimagepicker.builder.TedImagePicker (library not
// served). No picker screen is shown: startMultiImage hands the listener, on the main looper, the
// URIs set in `picked` (by a test, as a user's choice would be), at most the builder's maximum.
// The builder's letter-named setters are the ones the program calls; they only style the picker
// screen, which the stand-in does not show: X(max count, message res), f(back button drawable),
// g/i/j(colour res), h(string res), d0/e0/m0(flags).
package gun0912.tedimagepicker.builder;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.gallery.UriListListener;
import gun0912.tedimagepicker.builder.type.AlbumType;
import gun0912.tedimagepicker.builder.type.MediaType;

public class TedImagePicker {
    /** What the next picker "chooses". */
    public static final List<Uri> picked = new ArrayList<>();

    private TedImagePicker() {
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public static class Builder {
        private int maxCount = Integer.MAX_VALUE;

        public Builder X(int maxCount, int maxCountMessageRes) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder f(int backButtonRes) { return this; }
        public Builder g(int colorRes) { return this; }
        public Builder h(int stringRes) { return this; }
        public Builder i(int colorRes) { return this; }
        public Builder j(int colorRes) { return this; }
        public Builder d0(boolean flag) { return this; }
        public Builder e0(boolean flag) { return this; }
        public Builder m0(boolean flag) { return this; }
        public Builder albumType(AlbumType type) { return this; }
        public Builder mediaType(MediaType type) { return this; }

        public void startMultiImage(final UriListListener listener) {
            final List<Uri> uris = new ArrayList<>(picked.subList(0, Math.min(maxCount, picked.size())));
            new Handler(Looper.getMainLooper()).post(() -> listener.onUris(uris));
        }
    }
}
