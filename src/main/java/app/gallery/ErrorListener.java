/*
 * Callback that reports a failure to the caller as a Throwable.
 */
package app.gallery;

public interface ErrorListener
{

    void onError(Throwable throwable);

}
