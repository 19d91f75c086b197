package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Engine 2 (video streams) on the Vitamio stand-in: it prepares, then plays until stopped or an error ends the stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoPlayerTest {
    @Test
    public void playPreparesThenPlaysUntilStoppedOrAnErrorEndsIt() {
        Context context = RuntimeEnvironment.getApplication();
        VideoPlayer player = new VideoPlayer();
        int[] ended = {0};
        player.setCompletionListener(() -> ended[0]++);

        assertTrue(player.play(context, "http://127.0.0.1/stream.mp4", 0, 0));
        assertEquals(2, player.getState());

        ShadowLooper.idleMainLooper();
        assertEquals(3, player.getState());
        assertTrue(player.isPlaying());

        player.stop();
        assertEquals(1, player.getState());
        assertFalse(player.isPlaying());

        // Played again, the stream fails while playing (MEDIA_ERROR_UNKNOWN): it ends as its end does.
        player.play(context, "http://127.0.0.1/stream.mp4", 0, 0);
        ShadowLooper.idleMainLooper();
        player.errorListener2.onError(player.player, 1, 0);
        assertEquals(1, player.getState());
        assertFalse(player.isPlaying());
        assertEquals(1, ended[0]);
    }
}
