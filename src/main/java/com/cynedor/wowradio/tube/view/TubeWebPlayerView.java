/*
 * Stacks a web-based video player and a control overlay that fills the same area, then keeps the
 * overlay's seek bar, time labels and play/pause and fullscreen icons in step with events the
 * player reports. The same events go on to the playback listener. Touching either view shows the
 * controls and cancels any queued hide. Lifting the finger starts a 3-second handler timer, which
 * runs a hide animation that makes the overlay invisible when it ends. While the user drags the
 * seek bar, the seeking flag stops player position reports and the hide animation from overriding
 * the drag. The static access methods only forward to private members so code outside the class
 * can call them.
 */
package com.cynedor.wowradio.tube.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynedor.wowradio.R;

import java.util.Arrays;

public final class TubeWebPlayerView extends BasePlayerView {

    /**
     * Forwards to the private method unchanged, as each of the static access methods below does;
     * none of them adds logic.
     */
    public static final void accessSetTouching(TubeWebPlayerView view, boolean touching) {
        view.setTouching(touching);
    }

    public static final void accessStartHideAnimation(TubeWebPlayerView view) {
        view.startHideAnimation();
    }

    public static final void accessSetDuration(TubeWebPlayerView view, int duration) {
        view.setDuration(duration);
    }

    public static final void accessSetProgressTime(TubeWebPlayerView view, int position) {
        view.setProgressTime(position);
    }

    public static final void accessRestartHideTimerIfIdle(TubeWebPlayerView view) {
        view.restartHideTimerIfIdle();
    }

    public static final void accessHideControlsAfterAnimation(TubeWebPlayerView view, boolean hide) {
        view.hideControlsAfterAnimation(hide);
    }

    public static final int accessMapPlayState(TubeWebPlayerView view, int state) {
        return view.mapPlayState(state);
    }

    public static final String accessFormatTime(TubeWebPlayerView view, int totalSeconds) {
        return view.formatTime(totalSeconds);
    }

    /**
     * Every constructor ends in initViews, so the player and overlay children exist as soon as the
     * view is built.
     */
    public TubeWebPlayerView(Context context) {
        super(context);
        initViews(context);
    }

    public TubeWebPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public TubeWebPlayerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    /**
     * Set to null by release(); every method that uses it checks for null first, so later calls
     * become no-ops.
     */
    private TubeWebPlayer player;
    private PlayerControlView controlView;

    /**
     * Holds the last value from mapPlayState; handleStateChange compares against it so the play
     * button background is only reset when the mapped value changes.
     */
    private int playState = 1;
    private Animation hideAnimation;

    /**
     * True from ACTION_DOWN until ACTION_UP on the player or overlay; setTouching uses it to
     * ignore an UP that had no matching DOWN.
     */
    private boolean touching;
    private boolean controlsVisible;
    /**
     * Zeroed while a finger is down and set to the wall-clock time whenever the hide timer
     * restarts.
     */
    private long lastInteraction;

    /**
     * Checked by cancelHideAnimation and cleared when the hide animation ends or is cancelled.
     */
    private boolean hidePending;
    /**
     * True while the user drags the seek thumb; setProgressTime and startHideAnimation do nothing
     * while it is set.
     */
    private boolean seeking;
    /**
     * Last URL passed to cueVideo, so cueing the same URL twice does not reload the player.
     */
    private String url = "";


    /**
     * The max button toggles fullscreen; the play button calls resume(), which pauses or plays
     * depending on the current raw state.
     */
    private final View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.m_btnPlayControlMax:
                    setFullscreenMode(!isFullscreen());
                    break;
                case R.id.m_btnPlayControlPlay:
                    resume();
                    break;
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for every progress change, including ones made by setProgressTime, so the
            // position label follows the bar whether the user or the player moved it.
            String formatTime = formatTime(progress);
            TextView textView = null;
            if (controlView != null) {
                textView = controlView.curPosView;
                if (textView != null) {
                    textView.setText(formatTime);
                }
            }
            if (fromUser) {
                ProgressBar progressBar;
                if (controlView != null) {
                    progressBar = controlView.seekBar;
                } else {
                    progressBar = null;
                }
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Freezes position updates and hiding until the drag ends, so incoming player
            // positions do not pull the thumb away from the finger.
            setSeeking(true);
            restartHideTimerIfIdle();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking is cleared before the seek so the next position report can update the bar
            // again; the progress is in the same units as the duration set as the bar's maximum.
            setSeeking(false);
            int progress = seekBar.getProgress();
            TubeWebPlayer tubeWebPlayer = getPlayer();
            if (tubeWebPlayer != null) {
                tubeWebPlayer.seekTo(progress);
            }
            // Only restarts the timer when no finger is down and the controls are showing; see
            // restartHideTimerIfIdle.
            restartHideTimerIfIdle();
        }
    };

    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Ignores touches on any other kind of view; every path returns false, so the event
            // still reaches the view's own handling and clicks and seeks keep working.
            if (!TubeWebPlayer.class.isInstance(v)) {
                if (!PlayerControlView.class.isInstance(v)) {
                    return false;
                }
            }
            // Any action other than ACTION_DOWN and ACTION_UP leaves the touching state unchanged.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setTouching(true);
                return false;
            } else if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            } else {
                setTouching(false);
                return false;
            }
        }
    };

    /**
     * Created with no Looper argument, so messages run on the thread that built the view; any
     * message it receives starts the hide animation, and only message code 0 is sent or removed
     * here.
     */
    private final Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            startHideAnimation();
        }
    };
    /**
     * The overlay is only made invisible when the animation finishes, so a cancelled or skipped
     * animation leaves it on screen.
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            setControlsVisible(false);
            hidePending = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };



    private final TubeWebPlayer.EventHandler playerListener = new TubeWebPlayer.EventHandler() {
        @Override
        public void handleDuration(int duration) {
            setDuration(duration);
        }

        @Override
        public void handleError(String error) {
            PlaybackListener playbackListener = getPlaybackListener();
            if (playbackListener != null) {
                // Errors carry -1 for state, duration and position; the fourth argument is 2 in
                // every event this class sends.
                playbackListener.onPlayerEvent(-1, -1, -1, 2, error);
            }
        }

        @Override
        public void handlePosition(int position) {
            setProgressTime(position);
        }

        @Override
        public void handleReady() {
            PlaybackListener playbackListener = getPlaybackListener();
            if (playbackListener != null) {
                // Reports readiness as event code 5 with no duration or position.
                playbackListener.onPlayerEvent(5, -1, -1, 2, (String) null);
            }
        }

        // Stores the raw state for getPlayerState, then maps it to a button state; the listener
        // still receives the raw state, not the mapped one.
        @Override
        public void handleStateChange(int state, int duration, int position) {
            setState(state);
            int mapPlayState = mapPlayState(state);
            // Duration and position are refreshed only in state 1, the same state resume() pauses
            // from.
            if (state == 1) {
                setDuration(duration);
                setProgressTime(position);
            }
            // For example, going from state 1 to state 3 maps 2 to 2, so the pause icon is not set
            // again.
            if (mapPlayState != getPlayState()) {
                View imageView;
                if (mapPlayState == 1) {
                    PlayerControlView controlView = getControlView();
                    if (!(controlView == null || (imageView = controlView.playButton) == null)) {
                        imageView.setBackgroundResource(R.drawable.cbar_play);
                    }
                } else {
                    PlayerControlView controlView = getControlView();
                    if (!(controlView == null || (imageView = controlView.playButton) == null)) {
                        imageView.setBackgroundResource(R.drawable.cbar_pause);
                    }
                }
                setPlayState(mapPlayState);
            }
            PlaybackListener playbackListener = getPlaybackListener();
            if (playbackListener != null) {
                playbackListener.onPlayerEvent(state, duration, position, 2, (String) null);
            }
        }
    };

    public final PlayerControlView getControlView() {
        return this.controlView;
    }

    public final int getPlayState() {
        return this.playState;
    }

    public final TubeWebPlayer getPlayer() {
        return this.player;
    }

    /**
     * The overlay starts invisible and fills the parent; making it clickable lets it consume
     * touches instead of passing them to the player beneath.
     */
    private final void initControlView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.controlView = new PlayerControlView(getContext());
        PlayerControlView hiddenView = this.controlView;
        if (hiddenView != null) {
            hiddenView.setVisibility(View.INVISIBLE);
        }
        PlayerControlView sizedView = this.controlView;
        if (sizedView != null) {
            sizedView.setLayoutParams(layoutParams);
        }
        PlayerControlView clickableView = this.controlView;
        if (clickableView != null) {
            clickableView.setClickable(true);
        }
        PlayerControlView touchableView = this.controlView;
        if (touchableView != null) {
            touchableView.setOnTouchListener(this.touchListener);
        }
        PlayerControlView controls = this.controlView;
        if (controls != null) {
            SeekBar seekBar = controls.seekBar;
            seekBar.setOnSeekBarChangeListener(this.seekListener);
            Drawable progressDrawable = seekBar.getProgressDrawable();
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
            // SRC_IN tints the progress drawable and the thumb with the given colour while keeping
            // their shapes.
            progressDrawable.setColorFilter(-65536, mode);
            seekBar.getThumb().setColorFilter(-65536, mode);
            // Both labels start at the text formatTime gives for zero.
            controls.curPosView.setText("00:00");
            controls.durationView.setText("00:00");
            View playButton = controls.playButton;
            if (playButton != null) {
                playButton.setOnClickListener(this.controlClickListener);
            }
            View maxButton = controls.maxButton;
            if (maxButton != null) {
                maxButton.setOnClickListener(this.controlClickListener);
            }
        }
        PlayerControlView addedView = this.controlView;
        // Added after the player in initViews, so the overlay is drawn on top of it.
        addView(addedView);
    }

    /**
     * The player fills the parent and sends its events to playerListener and its touches to the
     * shared touchListener.
     */
    private final void initPlayer() {

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.player = new TubeWebPlayer(getContext());
        TubeWebPlayer sizedPlayer = this.player;
        if (sizedPlayer != null) {
            sizedPlayer.setLayoutParams(layoutParams);
        }
        TubeWebPlayer clickablePlayer = this.player;
        if (clickablePlayer != null) {
            clickablePlayer.setClickable(true);
        }
        TubeWebPlayer listenedPlayer = this.player;
        if (listenedPlayer != null) {
            listenedPlayer.setListener(this.playerListener);
        }
        TubeWebPlayer touchablePlayer = this.player;
        if (touchablePlayer != null) {
            touchablePlayer.setOnTouchListener(this.touchListener);
        }
        View playerView = this.player;
        addView(playerView);
    }

    /**
     * Only starts the animation; the animation listener hides the overlay when it ends. Skipped
     * while seeking, leaving the controls up.
     */
    private final void startHideAnimation() {
        if (!this.seeking) {
            PlayerControlView playerControlView = this.controlView;
            if (playerControlView != null) {
                playerControlView.startAnimation(this.hideAnimation);
            }
        }
    }

    /**
     * On DOWN it shows the controls and drops both a running hide animation and any queued timer
     * message; on UP it restarts the 3-second timer only if a DOWN was seen, so a repeated UP does
     * nothing.
     */
    private final void setTouching(boolean isTouching) {
        if (isTouching) {
            this.touching = true;
            this.lastInteraction = 0;
            setControlsVisible(true);
            cancelHideAnimation();
            this.hideHandler.removeMessages(0);
        } else if (this.touching) {
            this.touching = false;
            resetHideTimer();
        }
    }

    /**
     * Only acts while hidePending is set, then clears it so a second call does nothing.
     */
    private final void cancelHideAnimation() {
        if (this.hidePending) {
            Animation animation = this.hideAnimation;
            if (animation != null) {
                animation.cancel();
            }
            this.hidePending = false;
        }
    }

    /**
     * When showing, the fullscreen icon is refreshed as well, so it matches a fullscreen change
     * made while the overlay was hidden.
     */
    private final void setControlsVisible(boolean visible) {
        PlayerControlView playerControlView = this.controlView;
        if (visible) {
            if (playerControlView != null) {
                playerControlView.setVisibility(View.VISIBLE);
            }
            PlayerControlView currentControlView = this.controlView;
            View imageView = null;
            if (!(currentControlView == null || (imageView = currentControlView.maxButton) == null)) {
                imageView.setBackgroundResource(isFullscreen() ? R.drawable.cbar_fullscreen_exit : R.drawable.cbar_fullscreen_enter);
            }
        } else if (playerControlView != null) {
            playerControlView.setVisibility(View.INVISIBLE);
        }
        this.controlsVisible = visible;
    }

    private final void hideControlsAfterAnimation(final boolean hide) {
        if (hide) {
            setControlsVisible(false);
        }
        this.hidePending = false;
    }

    /**
     * Removing pending messages first leaves at most one hide message queued, so each interaction
     * pushes the hide back to a full 3000 ms.
     */
    private final void resetHideTimer() {
        this.lastInteraction = currentTime();
        this.hideHandler.removeMessages(0);
        this.hideHandler.sendEmptyMessageDelayed(0, 3000);
    }

    private final long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Setting the bar's maximum to the duration keeps progress and duration in the same units,
     * which formatTime treats as seconds.
     */
    private final void setDuration(int duration) {
        TextView textView = null;
        ProgressBar seekBar;
        PlayerControlView controlView = getControlView();
        if (!(controlView == null || (seekBar = controlView.seekBar) == null)) {
            seekBar.setMax(duration);
        }
        String formatTime = formatTime(duration);
        PlayerControlView labelControlView = getControlView();
        if (labelControlView != null) {
            textView = labelControlView.durationView;
        }
        if (textView != null) {
            textView.setText(formatTime);
        }
    }

    /**
     * Ignored while seeking. setProgress also triggers onProgressChanged with fromUser false,
     * which writes the same label text.
     */
    private final void setProgressTime(int position) {
        if (!this.seeking) {
            TextView textView = null;
            ProgressBar seekBar;
            PlayerControlView controlView = getControlView();
            if (!(controlView == null || (seekBar = controlView.seekBar) == null)) {
                seekBar.setProgress(position);
            }
            String formatTime = formatTime(position);
            PlayerControlView labelControlView = getControlView();
            if (labelControlView != null) {
                textView = labelControlView.curPosView;
            }
            if (textView != null) {
                textView.setText(formatTime);
            }
        }
    }

    /**
     * Avoids starting a timer while a finger is down, since setTouching restarts it on UP, or
     * while the controls are already hidden.
     */
    private final void restartHideTimerIfIdle() {
        if (!this.touching && this.controlsVisible) {
            resetHideTimer();
        }
    }

    // 1 shows the play button, 2 shows the pause button.
    private final int mapPlayState(int state) {
        // Worked through: -1 and 2 give 1, 0, 1 and 3 give 2, and any other value such as 5 gives
        // 1.
        if (state == -1 || (state != 0 && state != 1 && (state == 2 || state != 3))) {
            return 1;
        }
        return 2;
    }

    /**
     * For 3725 seconds: hours 1, remainder 125, minutes 2, seconds 5, giving "1:02:05"; 125
     * seconds has no hours and gives "02:05".
     */
    private final String formatTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int remainder = totalSeconds - (3600 * hours);
        int minutes = remainder / 60;
        int seconds = remainder - (minutes * 60);
        if (hours > 0) {

            String format = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}, 3));
            return format;
        }

        String format = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}, 2));
        return format;
    }

    /**
     * removeAllViews lets a repeat call rebuild from scratch; the player is added before the
     * overlay so the overlay sits above it, and the hide animation gets its end listener here.
     */
    public void initViews(Context context) {
        setAppContext(context);
        removeAllViews();
        initPlayer();
        initControlView();
        Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.control_hide);
        this.hideAnimation = loadAnimation;
        if (loadAnimation != null) {
            loadAnimation.setAnimationListener(this.animationListener);
        }
    }

    /**
     * Only the bottom container changes: 8 is View.GONE and 0 is View.VISIBLE; nothing happens if
     * the overlay or container is absent.
     */
    public final void setControlsHidden(boolean hide) {
        View bottomContainer;
        int visibility = 8;
        PlayerControlView controlView = getControlView();
        if (controlView == null || (bottomContainer = controlView.bottomContainer) == null) {
            return;
        }
        if (hide != true) {
            visibility = 0;
        }
        bottomContainer.setVisibility(visibility);
    }

    public final void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public final void setPlayState(int playState) {
        this.playState = playState;
    }

    /**
     * The URL is stored even when the player has been released, so a later cue of the same URL is
     * still skipped.
     */
    @Override
    public void cueVideo(String str) {
        if (!str.equals(this.url)) {
            TubeWebPlayer tubeWebPlayer = this.player;
            if (tubeWebPlayer != null) {
                tubeWebPlayer.loadVideo(str);
            }
            this.url = str;
        }
    }

    /**
     * Returns the raw state stored by handleStateChange, not the mapped button state.
     */
    @Override
    public int getPlayerState() {
        return getState();
    }

    /**
     * Sets up the player first, then replaces the playback listener and sends it event code 3
     * straight away.
     */
    @Override
    public void loadVideo(String url, PlaybackListener listener) {
        TubeWebPlayer tubeWebPlayer = this.player;
        if (tubeWebPlayer != null) {
            tubeWebPlayer.setupPlayer(getAppContext(), url);
        }
        setPlaybackListener(listener);
        PlaybackListener playbackListener = getPlaybackListener();
        if (playbackListener != null) {
            playbackListener.onPlayerEvent(3, -1, -1, 2, null);
        }
    }

    @Override
    public boolean isFullscreenMode() {
        return isFullscreen();
    }

    /**
     * Pauses, then stops, then drops the reference; the player view stays a child of this layout,
     * and all later player calls are skipped.
     */
    @Override
    public void release() {
        TubeWebPlayer pausingPlayer = this.player;
        if (pausingPlayer != null) {
            pausingPlayer.pauseVideo();
        }
        TubeWebPlayer stoppingPlayer = this.player;
        if (stoppingPlayer != null) {
            stoppingPlayer.stopVideo();
        }
        this.player = null;
    }

    /**
     * Calls the player's own onPause before pausing the video; play() undoes both in the opposite
     * order.
     */
    @Override
    public void pause() {
        TubeWebPlayer webView = this.player;
        if (webView != null) {
            webView.onPause();
        }
        TubeWebPlayer pausingPlayer = this.player;
        if (pausingPlayer != null) {
            pausingPlayer.pauseVideo();
        }
    }

    @Override
    public void play() {
        TubeWebPlayer webView = this.player;
        if (webView != null) {
            webView.onResume();
        }
        TubeWebPlayer playingPlayer = this.player;
        if (playingPlayer != null) {
            playingPlayer.playVideo();
        }
    }

    /**
     * Acts as a toggle: raw state 1 pauses, and any other state plays.
     */
    @Override
    public void resume() {
        if (getState() == 1) {
            TubeWebPlayer tubeWebPlayer = this.player;
            if (tubeWebPlayer != null) {
                tubeWebPlayer.pauseVideo();
                return;
            }
            return;
        }
        TubeWebPlayer tubeWebPlayer = this.player;
        if (tubeWebPlayer != null) {
            tubeWebPlayer.playVideo();
        }
    }

    @Override
    public void pausePlayback() {
        TubeWebPlayer tubeWebPlayer = this.player;
        if (tubeWebPlayer != null) {
            tubeWebPlayer.pauseVideo();
        }
    }

    /**
     * Updates the icon and notifies the listener using isFullscreen() read back after
     * setFullscreen, not the raw argument.
     */
    @Override
    public void setFullscreenMode(boolean fullscreen) {
        View imageView;
        setFullscreen(fullscreen);
        PlayerControlView controlView = getControlView();
        if (!(controlView == null || (imageView = controlView.maxButton) == null)) {
            imageView.setBackgroundResource(isFullscreen() ? R.drawable.cbar_fullscreen_exit : R.drawable.cbar_fullscreen_enter);
        }
        FullscreenListener fullscreenListener = getFullscreenListener();
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenChanged(isFullscreen());
        }
    }

    /**
     * Stored through setFullscreenListener, and setFullscreenMode reads it back through
     * getFullscreenListener.
     */
    @Override
    public void addFullscreenListener(FullscreenListener fullscreenListener) {
        setFullscreenListener(fullscreenListener);
    }

    /**
     * Silently skipped if the overlay or its title view is absent.
     */
    @Override
    public void setTitle(String str) {
        PlayerControlView controlView = getControlView();
        TextView textView = null;
        if (!(controlView == null || (textView = controlView.titleView) == null)) {
            textView.setText(str);
        }
    }

    /**
     * Stops the video but keeps the player reference, unlike release(), so later play calls still
     * reach it.
     */
    @Override
    public void suspend() {
        TubeWebPlayer tubeWebPlayer = this.player;
        if (tubeWebPlayer != null) {
            tubeWebPlayer.stopVideo();
        }
    }
}
