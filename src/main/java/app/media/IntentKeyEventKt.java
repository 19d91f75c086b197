/*
 * Reads the key event an Intent carries under Intent.EXTRA_KEY_EVENT, returning null when the
 * Intent has no extras bundle or no such entry.
 */
package app.media;

import android.content.Intent;
import android.os.BaseBundle;
import android.view.KeyEvent;

import kotlin.jvm.internal.Intrinsics;

public final class IntentKeyEventKt {

    public static final KeyEvent getKeyEvent(Intent $this$keyEvent) {
        Intrinsics.checkNotNullParameter($this$keyEvent, "<this>");
        BaseBundle bundle = $this$keyEvent.getExtras();
        KeyEvent keyEvent = (KeyEvent) (bundle != null ? bundle.get(Intent.EXTRA_KEY_EVENT) : null);
        return keyEvent;
    }
}
