// Stand-in for the YouTube Android Player API's YouTubePlayerView (SDK not served). v(apiKey,
// listener) is initialize, under the program's letter. The player it hands out decodes nothing: a
// cued video reports loading and loaded; play() reports playing and video started; pause() paused;
// all through the listeners, on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements a_2.g_2 {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void v(String apiKey, final a_2.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.b(this, new Player(), false));
    }

    private static final class Player implements a_2 {
        private final Handler main = new Handler(Looper.getMainLooper());
        private e_2 stateListener;
        private d_2 playbackListener;
        private b_2 fullscreenListener;
        private String videoId;

        @Override
        public void a(boolean fullscreen) {
            if (fullscreenListener != null) fullscreenListener.a(fullscreen);
        }

        @Override
        public void b(e_2 listener) {
            stateListener = listener;
        }

        @Override
        public void c(final String videoId) {
            this.videoId = videoId;
            main.post(() -> {
                if (stateListener != null) {
                    stateListener.a();
                    stateListener.b(videoId);
                }
            });
        }

        @Override
        public void d(b_2 listener) {
            fullscreenListener = listener;
        }

        @Override
        public void e(f_2 style) {
        }

        @Override
        public void f(d_2 listener) {
            playbackListener = listener;
        }

        @Override
        public void play() {
            if (videoId == null) return;
            main.post(() -> {
                if (playbackListener != null) playbackListener.d();
                if (stateListener != null) stateListener.e();
            });
        }

        @Override
        public void pause() {
            main.post(() -> {
                if (playbackListener != null) playbackListener.c();
            });
        }
    }
}
