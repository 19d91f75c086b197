/*
 * Abstracts a key-value preferences store with chained remove, put and commit calls and direct
 * reads; the nested helper supplies the default-argument form of getString.
 */
package app.support;

public interface PrefsEditor {
    PrefsEditor remove(String key);
    PrefsEditor putString(String key, String value);
    String getString(String key, String defValue);
    PrefsEditor commit();

    final class PrefsEditorKt {
        // Bit 2 of the mask means the default value was omitted and null is used.
        public static String getString(PrefsEditor editor, String key, String defValue, int mask, Object handler) {
            String defVal = null;
            // Any non-null last argument makes the call throw UnsupportedOperationException
            // instead of reading.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getString");
            } else {
                // Example: mask 2 ignores defValue and reads with a null default, while mask 0
                // passes defValue through.
                if ((mask & 2) == 0) {
                    defVal = defValue;
                }
                return editor.getString(key, defVal);
            }
        }
    }
}
