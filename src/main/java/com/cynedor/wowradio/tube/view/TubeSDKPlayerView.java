/*
 * Player backed by the YouTube Android Player API: initPlayer adds a full-size YouTubePlayerView
 * and starts its asynchronous initialisation with the configured API key. On success the player is
 * stored, given the default style and this view's three listeners, and event 5 is reported. From
 * then on the SDK callbacks move the inherited state and forward it to the PlaybackListener:
 * playing 1, paused 2, buffering 3, ended 0, error -1 and stopped 6 (stopped reports nothing).
 * Every control method checks the stored player first, so calls made before initialisation
 * succeeds, or after release, do nothing.
 */
package com.cynedor.wowradio.tube.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayer;

public final class TubeSDKPlayerView extends BasePlayerView {

    /**
     * Stays null until initialisation succeeds and is set back to null by release.
     */
    private com.google.android.youtube.player.YouTubePlayer youTubePlayer;

    private final YouTubePlayer.OnInitializedListener providerInitListener = new YouTubePlayer.OnInitializedListener() {

        // Nothing is stored on failure, so youTubePlayer stays null and every control method
        // remains a no-op.
        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, com.google.android.youtube.player.YouTubeInitializationResult youTubeInitializationResult) {
        }

        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
            setYouTubePlayer(youTubePlayer);

            com.google.android.youtube.player.YouTubePlayer player = getYouTubePlayer();
            if (player != null) {
                player.setPlayerStyle(com.google.android.youtube.player.YouTubePlayer.PlayerStyle.DEFAULT);
            }

            com.google.android.youtube.player.YouTubePlayer player2 = getYouTubePlayer();
            if (player2 != null) {
                // The static accessors return this instance's own listener fields, so the SDK
                // reports back to the view that created the player.
                player2.setPlayerStateChangeListener(stateChangeListenerOf(TubeSDKPlayerView.this));
            }

            com.google.android.youtube.player.YouTubePlayer player3 = getYouTubePlayer();
            if (player3 != null) {
                player3.setOnFullscreenListener(fullscreenListenerOf(TubeSDKPlayerView.this));
            }

            com.google.android.youtube.player.YouTubePlayer player4 = getYouTubePlayer();
            if (player4 != null) {
                player4.setPlaybackEventListener(playbackEventListenerOf(TubeSDKPlayerView.this));
            }
            
            // Event 5 reaches the listener only if one is already set, for example by a loadVideo
            // call made before initialisation finished.
            setState(5);
            PlaybackListener listener = getPlaybackListener();
            if (listener != null) {
                listener.onPlayerEvent(5, -1, -1, 1, null);
            }            
        }
    };

    private YouTubePlayer.PlayerStateChangeListener stateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String videoId) {
            // resume toggles on the current state: while the state is 1 it pauses; otherwise it
            // plays, so a newly loaded video starts playing.
            resume();
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoEnded() {
            
            setState(0);
            PlaybackListener listener = getPlaybackListener();
            if (listener != null) {
                listener.onPlayerEvent(0, -1, -1, 1, null);
            }             
        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onError(final YouTubePlayer.ErrorReason errorReason) {
            
            setState(-1);
            PlaybackListener listener = getPlaybackListener();
            if (listener != null) {
                // The error reason's enum constant name is passed as the error text.
                listener.onPlayerEvent(-1, -1, -1, 1, errorReason.name());
            }             
        }
    };

    private final YouTubePlayer.OnFullscreenListener fullscreenChangeListener = new YouTubePlayer.OnFullscreenListener() {
        @Override
        public void onFullscreen(boolean flag) {
            // The flag is stored before the listener runs, so isFullscreenMode already returns the
            // new value inside the callback.
            setFullscreen(flag);
            
            FullscreenListener listener = getFullscreenListener();
            if (listener != null) {
                listener.onFullscreenChanged(flag);
            }
        }
    };

    private final YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onBuffering(boolean flag) {
            // Both buffering start and buffering end report event 3, because the flag is not
            // checked.
            setState(3);
            PlaybackListener listener = getPlaybackListener();
            if (listener != null) {
                listener.onPlayerEvent(3, -1, -1, 1, null);
            }            
        }

        @Override
        public void onStopped() {
            // Only the state changes here; no event is sent to the listener.
            setState(6);
        }

        @Override
        public void onPaused() {
            setState(2);
            PlaybackListener listener = getPlaybackListener();
            if (listener != null) {
                listener.onPlayerEvent(2, -1, -1, 1, null);
            }            
        }

        @Override
        public void onPlaying() {
            
            setState(1);
            PlaybackListener listener = getPlaybackListener();
            if (listener != null) {
                listener.onPlayerEvent(1, -1, -1, 1, null);
            }             
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }
    };

    public TubeSDKPlayerView(android.content.Context context) {
        super(context);
        initPlayer(context);
    }

    public TubeSDKPlayerView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    public TubeSDKPlayerView(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer(context);
    }

    static public final com.google.android.youtube.player.YouTubePlayer.OnFullscreenListener fullscreenListenerOf(TubeSDKPlayerView tubeSDKPlayerView) {
        return tubeSDKPlayerView.fullscreenChangeListener;
    }
    
    static public final com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener playbackEventListenerOf(TubeSDKPlayerView tubeSDKPlayerView) {
        return tubeSDKPlayerView.playbackEventListener;
    }

    static public final YouTubePlayer.PlayerStateChangeListener stateChangeListenerOf(TubeSDKPlayerView tubeSDKPlayerView) {
        return tubeSDKPlayerView.stateChangeListener;
    }

    public final com.google.android.youtube.player.YouTubePlayer getYouTubePlayer() {
        return this.youTubePlayer;
    }

    public void initPlayer(final Context context) {
        setAppContext(context);
        YouTubePlayerView playerView = new YouTubePlayerView(getAppContext());
        // -1 is MATCH_PARENT for both width and height, so the SDK view fills this frame.
        playerView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        String apiKey = config.YouTubeConfig.INSTANCE.getApiKey();
        // Initialisation finishes later through providerInitListener, so the player cannot be used
        // right after this method returns.
        playerView.initialize(apiKey, providerInitListener);
        addView(playerView);
    }

    public final void setYouTubePlayer(com.google.android.youtube.player.YouTubePlayer player) {
        this.youTubePlayer = player;
    }

    @Override
    public void cueVideo(String url) {
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            player.cueVideo(url);
        }
    }

    @Override
    public int getPlayerState() {
        return getState();
    }

    @Override
    public void loadVideo(String url, PlaybackListener listener) {
        // Replaces any earlier listener and immediately reports event 3 to it, with -1 for
        // position and duration.
        setPlaybackListener(listener);

        PlaybackListener playerListener = getPlaybackListener();
        if (playerListener != null) {
            playerListener.onPlayerEvent(3, -1, -1, 1, null);
        }        
    }

    @Override
    public boolean isFullscreenMode() {
        return isFullscreen();
    }

    @Override
    public void release() {
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            player.pause();
        }
        // After this call every control method is a no-op until a new player is stored.
        this.youTubePlayer = null;
    }

    @Override
    public void pause() {        
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void play() {
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            player.play();
        }
    }

    @Override
    public void resume() {        
        // State 1 is set only by onPlaying, so this pauses a playing video and plays it in any
        // other state.
        if (getState() == 1) {
            pausePlayback();
        } else {
            YouTubePlayer player = this.youTubePlayer;
            if (player != null) {
                player.play();
            }
        }
    }

    @Override
    public void pausePlayback() {
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void setFullscreenMode(boolean fullscreen) {
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            // Only sends the request to the SDK; the flag and the FullscreenListener are updated
            // when the SDK answers through fullscreenChangeListener.
            player.setFullscreen(fullscreen);
        }
    }    
    
    @Override
    public void addFullscreenListener(FullscreenListener listener) {
        // Replaces the single stored listener instead of adding another one.
        setFullscreenListener(listener);
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void suspend() {
        // Behaves the same as pause and keeps the player reference, unlike release.
        YouTubePlayer player = this.youTubePlayer;
        if (player != null) {
            player.pause();
        }
    }

}
