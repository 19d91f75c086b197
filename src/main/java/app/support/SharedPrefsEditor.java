/*
 * Backs PrefsEditor with Android SharedPreferences. Writes go to one Editor opened at construction
 * and reach storage only on commit. getString reads the preferences directly, so it does not see
 * puts that have not been committed.
 */
package app.support;

import android.content.SharedPreferences;

public final class SharedPrefsEditor implements PrefsEditor {
    private final SharedPreferences prefs;
    private final SharedPreferences.Editor editor;

    @Override
    public PrefsEditor remove(String key) {
        this.editor.remove(key);
        return this;
    }

    public SharedPrefsEditor(SharedPreferences prefs) {
        super();
        this.prefs = prefs;
        // One editor is reused for every call, so several removes and puts can be batched into a
        // single commit.
        SharedPreferences.Editor prefsEditor = this.prefs.edit();
        this.editor = prefsEditor;
    }

    @Override
    public PrefsEditor commit() {
        this.editor.commit();
        return this;
    }

    @Override
    public PrefsEditor putString(String key, String value) {
        this.editor.putString(key, value);
        return this;
    }

    @Override
    public String getString(String key, String defVal) {
        return this.prefs.getString(key, defVal);
    }
}
