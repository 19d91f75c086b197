/*
 * Has ShortcutManager build the Intent that hands a shortcut back to a caller that asked for one
 * to be created.
 */
package app.shortcut;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutResultIntents {
    public static Intent createResultIntent(ShortcutManager shortcutManager,
            ShortcutInfo shortcut) {
        return shortcutManager.createShortcutResultIntent(shortcut);
    }
}
