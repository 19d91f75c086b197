/*
 * Abstract FrameLayout base for video players, holding the state its subclasses share: an app
 * context, one playback listener, one fullscreen listener, a fullscreen flag and an integer player
 * state. Subclasses implement the playback controls and report events by reading the listeners
 * back through the final getters and updating the state through setState. Nothing here calls a
 * listener or changes the state by itself.
 */
package com.cynedor.wowradio.tube.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A custom player view to implement a simple video player.
 */
public abstract class BasePlayerView extends FrameLayout {
    private Context appContext;
    private PlaybackListener playbackListener;
    private FullscreenListener fullscreenListener;
    private boolean fullscreen;
    /**
     * Starts at 4 and keeps that value until a subclass calls setState.
     */
    private int state = 4;

    public interface PlaybackListener {
        /**
         * Receives an event code together with position, duration, a result code and an error
         * text; callers pass -1 for values they do not supply.
         */
        void onPlayerEvent(int eventType, int position, int duration, int result, String err);
    }
    
    public interface FullscreenListener {
        void onFullscreenChanged(boolean fullscreen);
    }
    
    public BasePlayerView(Context context) {
        super(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BasePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public abstract void cueVideo(String url);

    abstract public int getPlayerState();

    abstract public void loadVideo(String url, PlaybackListener listener);

    abstract public  boolean isFullscreenMode();

    abstract public void pause();

    abstract public void play();

    abstract public void release();

    abstract public void resume();

    abstract public void pausePlayback();

    abstract public void setFullscreenMode(boolean fullscreen);

    abstract public void setTitle(String title);

    abstract public void suspend();
    
    abstract public void addFullscreenListener(FullscreenListener listener);
    
    /**
     * Only records the flag; putting the player into or out of fullscreen is left to
     * setFullscreenMode.
     */
    public final void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
    
    public final boolean isFullscreen() {
        return fullscreen;
    }
    
    /**
     * Returns null until setAppContext has been called.
     */
    public final Context getAppContext() {
        return appContext;
    }

    public final void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public final FullscreenListener getFullscreenListener() {
        return fullscreenListener;
    }

    /**
     * Holds a single listener, so setting a new one replaces the previous one.
     */
    public final void setFullscreenListener(final FullscreenListener fullscreenListener) {
        this.fullscreenListener = fullscreenListener;
    }

    public final PlaybackListener getPlaybackListener() {
        return playbackListener;
    }

    public final void setPlaybackListener(final PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }
    
    protected final int getState() {
        return state;
    }
    
    /**
     * Setting the state does not notify any listener; subclasses fire events themselves after
     * calling this.
     */
    protected final void setState(int state) {
        this.state = state;
    }
}
