/*
 * Holds the state and listener slots shared by player engines. Subclasses override play, release,
 * isPlaying and setVolume. The base versions throw NullPointerException, so a plain PlayerEngine
 * cannot play. Subclasses report changes through setState, which notifies the state listener.
 */
package app.player;

import android.content.Context;

public class PlayerEngine {

    protected int type;
    /**
     * Starts at 0 and stays there until a subclass calls setState.
     */
    protected int state = 0;

    protected PlayerEngine(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public boolean isPlaying() {
        throw new NullPointerException();
    }

    public boolean play(Context context, String mediaUrl, int _id, int type) {
        throw new NullPointerException();
    }

    public void release() {
        throw new NullPointerException();
    }

    public void setVolume(float left, float right) {
        throw new NullPointerException();
    }

    public interface StateListener {
        void onState(int state);
    }

    public interface BufferingListener {
        void onBuffering(boolean playWhenReady);
    }

    public interface CompletionListener {
        void onComplete();
    }

    public interface ErrorListener {
        void onError();
    }

    protected StateListener stateListener = null;
    protected BufferingListener bufferingListener = null;
    protected CompletionListener completionListener = null;
    protected ErrorListener errorListener = null;

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
    }

    public void setBufferingListener(BufferingListener listener) {
        bufferingListener = listener;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /**
     * Repeated values are ignored, so setState(1) called twice notifies the listener once. The
     * field is updated before the listener runs, so getState inside onState returns the new value.
     */
    protected void setState(int state) {

        if (this.state == state) {
            return;
        }

        this.state = state;

        if (stateListener != null) {
            stateListener.onState(state);
        }
    }
}
