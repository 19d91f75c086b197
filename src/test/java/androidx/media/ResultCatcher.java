/*
 * Lets tests call a media browser service's result methods and then read what it sent from value.
 */
package androidx.media;

/** Takes what a MediaBrowserServiceCompat sends back, as the framework's browser connection would. */
public class ResultCatcher<T> extends MediaBrowserServiceCompat.Result<T> {
    public T value;

    public ResultCatcher() {
        super("test");
    }

    /**
     * onResultSent is package-private in Result, which is why this class has to sit in
     * androidx.media.
     */
    @Override
    void onResultSent(T result) {
        value = result;
    }
}
