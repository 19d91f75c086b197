/*
 * Declares a binder interface with one callback for ad metadata changes.
 */
package ads.internal.client;

import android.os.IInterface;

public interface AdMetadataListener extends IInterface {
    void onAdMetadataChanged();
}
