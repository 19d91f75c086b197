// Stand-in for the YouTube Android Player API's YouTubePlayerView (SDK not served). The player
// that initialize hands out decodes nothing: a cued video reports loading and loaded; play()
// reports playing and video started; pause() paused;
// all through the listeners, on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public void initialize(String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private static final class Player implements YouTubePlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private PlayerStateChangeListener stateListener;
        private PlaybackEventListener playbackListener;
        private OnFullscreenListener fullscreenListener;
        private String videoId;

        @Override
        public void setFullscreen(boolean fullscreen) {
            // This calls the listener at once, while this stub's other callbacks are posted. No
            // view goes full screen, as the real player's would.
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void cueVideo(final String videoId) {
            this.videoId = videoId;
            main.post(() -> {
                if (stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
            });
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void play() {
            if (videoId == null) return;
            main.post(() -> {
                if (playbackListener != null) playbackListener.onPlaying();
                if (stateListener != null) stateListener.onVideoStarted();
            });
        }

        @Override
        public void pause() {
            main.post(() -> {
                if (playbackListener != null) playbackListener.onPaused();
            });
        }
    }
}
