/*
 * Single-method callback that hands the implementer one key string and one value string.
 */
package app.callback;

public interface PairCallback {
    public void onResult(
            String key,
            String value
    );
}
