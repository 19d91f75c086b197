/*
 * Forwards a request to pin a shortcut to ShortcutManager, along with the sender notified once
 * pinning succeeds, and returns its boolean answer.
 */
package app.shortcut;

import android.content.IntentSender;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

public final class ShortcutPins {
    public static boolean requestPin(
            ShortcutManager shortcutManager,
            ShortcutInfo shortcut,
            IntentSender resultIntent) {
        return shortcutManager.requestPinShortcut(shortcut, resultIntent);
    }
}
