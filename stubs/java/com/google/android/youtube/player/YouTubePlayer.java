// Stand-in for the YouTube Android Player API's YouTubePlayer (SDK not served), holding only the
// members and nested types the program uses (tube/view/TubeSDKPlayerView).
package com.google.android.youtube.player;

/**
 * Declares the player calls and listener types the program uses; unlike the YouTube API,
 * PlayerStyle holds only DEFAULT, ErrorReason only UNKNOWN, and Provider has no initialize.
 */
public interface YouTubePlayer {
    void setFullscreen(boolean fullscreen);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void cueVideo(String videoId);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStyle(PlayerStyle style);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void play();

    void pause();

    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    interface Provider {
    }

    enum PlayerStyle { DEFAULT }

    enum ErrorReason { UNKNOWN }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoEnded();

        void onVideoStarted();

        void onError(ErrorReason reason);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    interface PlaybackEventListener {
        void onBuffering(boolean buffering);

        void onStopped();

        void onPaused();

        void onPlaying();

        void onSeekTo(int positionMillis);
    }
}
