// Stand-in for the YouTube Android Player API's YouTubePlayer (SDK not served), under the shrunk
// name the program calls it by (tube/view/TubeSDKPlayerView); its members and nested types keep
// the program's letters. Meanings, read from the caller:
//   a(boolean) setFullscreen; b(e_2) setPlayerStateChangeListener; c(String) cueVideo;
//   d(b_2) setOnFullscreenListener; e(f_2) setPlayerStyle; f(d_2) setPlaybackEventListener.
//   c_2 OnInitializedListener: a = failure, b = success. g_2 Provider. f_2 PlayerStyle.
//   e_2 PlayerStateChangeListener: a loading, b(videoId) loaded, c ad started, d video ended,
//       e video started, f(a_3) error.  b_2 OnFullscreenListener: a(boolean).
//   d_2 PlaybackEventListener: a(boolean) buffering, b stopped, c paused, d playing, e(int) seek.
//   a_3 ErrorReason.
package com.google.android.youtube.player;

public interface a_2 {
    void a(boolean fullscreen);

    void b(e_2 listener);

    void c(String videoId);

    void d(b_2 listener);

    void e(f_2 style);

    void f(d_2 listener);

    void play();

    void pause();

    interface c_2 {
        void a(g_2 provider, YouTubeInitializationResult result);

        void b(g_2 provider, a_2 player, boolean wasRestored);
    }

    interface g_2 {
    }

    enum f_2 { DEFAULT }

    enum a_3 { UNKNOWN }

    interface e_2 {
        void a();

        void b(String videoId);

        void c();

        void d();

        void e();

        void f(a_3 reason);
    }

    interface b_2 {
        void a(boolean fullscreen);
    }

    interface d_2 {
        void a(boolean buffering);

        void b();

        void c();

        void d();

        void e(int positionMillis);
    }
}
