// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (library not served). It takes a source and
// decodes nothing: prepareAsync reports, on the main looper, prepared and (when a display is set)
// the video size; start() reports the buffer full and it then counts as playing until stop,
// reset or release.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {
    /** The size the stand-in reports for any video: it decodes none, so it knows none. */
    static final int VIDEO_WIDTH = 640, VIDEO_HEIGHT = 360;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String source;
    private SurfaceHolder display;
    private boolean playing;
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnBufferingUpdateListener bufferingListener;
    private OnVideoSizeChangedListener videoSizeListener;

    public MediaPlayer(Context context) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) throw new IOException("no data source");
        source = path;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    public void prepareAsync() {
        if (source == null) throw new IllegalStateException("no data source");
        main.post(() -> {
            if (source == null) return;
            if (preparedListener != null) preparedListener.onPrepared(this);
            if (display != null && videoSizeListener != null)
                videoSizeListener.onVideoSizeChanged(this, VIDEO_WIDTH, VIDEO_HEIGHT);
        });
    }

    public void start() {
        playing = true;
        if (bufferingListener != null) bufferingListener.onBufferingUpdate(this, 100);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop() {
        playing = false;
    }

    public void reset() {
        playing = false;
        source = null;
    }

    public void release() {
        reset();
        display = null;
    }

    /**
     * Ignored, unlike Vitamio, which holds a wake lock of this mode while playing.
     */
    public void setWakeMode(Context context, int mode) {
    }

    /**
     * Ignored, unlike Vitamio, which restarts a looping source at its end.
     */
    public void setLooping(boolean looping) {
    }

    /**
     * Ignored, unlike Vitamio, which sets each channel's volume.
     */
    public void setVolume(float left, float right) {
    }

    /** Sets up the audio track that info 704 asks for; with nothing decoded there is none to set up. */
    public boolean audioTrackInit() {
        return true;
    }

    public void audioInitedOk(boolean ok) {
    }

    public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
    /**
     * The error listener is stored, like the info and completion listeners, but none of them is
     * ever called, so no error, info or end of playback is reported, as Vitamio's player reports
     * them.
     */
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) { bufferingListener = l; }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) { videoSizeListener = l; }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }
}
