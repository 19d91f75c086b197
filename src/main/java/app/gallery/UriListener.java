/*
 * Callback that receives a single Uri result.
 */
package app.gallery;

import android.net.Uri;

public interface UriListener
{

    void onUri(Uri uri);

}
