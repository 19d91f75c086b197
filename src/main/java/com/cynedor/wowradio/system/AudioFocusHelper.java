/*
 * Sets force ducking on an AudioFocusRequest builder and returns the call's result.
 */
package com.cynedor.wowradio.system;

import android.media.AudioFocusRequest.Builder;

public final class AudioFocusHelper {
    public static Builder setForceDucking(Builder builder, boolean z) {
        return builder.setForceDucking(z);
    }
}
