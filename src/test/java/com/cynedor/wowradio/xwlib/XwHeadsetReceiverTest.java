package com.cynedor.wowradio.xwlib;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XwHeadsetReceiverTest {
    @Test
    public void noisyAudioReachesTheListenerOnlyWhileRegistered() {
        Context context = RuntimeEnvironment.getApplication();
        int[] calls = {0};
        XwHeadsetReceiver receiver = new XwHeadsetReceiver();
        receiver.setListener(() -> calls[0]++);
        receiver.register(context);

        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);

        receiver.unregister(context);
        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, calls[0]);
    }
}
