/*
 * Callback that receives a whole batch of Uris in one call.
 */
package app.gallery;

import android.net.Uri;

import java.util.List;

public interface UriListListener
{

    void onUris(List<? extends Uri> uris);

}
