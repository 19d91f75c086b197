/*
 * Wraps a single player view and forwards playback calls to it. attach creates an SDK-backed view
 * for type 1 or a web-backed view for type 2, loads the player page with the state listener,
 * registers the fullscreen listener, sizes the parent for type 1 and adds the view to it. Every
 * other method checks the held view first and does nothing, or returns false or null, when none is
 * held. load and reset share currentUrl, which stops the same link from being cued again until
 * reset clears it.
 */
package player;

import android.content.Context;
import android.view.ViewGroup;

import com.cynedor.wowradio.tube.view.BasePlayerView;
import com.cynedor.wowradio.tube.view.TubeSDKPlayerView;
import com.cynedor.wowradio.tube.view.TubeWebPlayerView;
import app.ads.ServerOrigin;

import kotlin.ranges.RangesKt;

public final class PlayerController {
    private final Context context;

    /**
     * Last non-empty link given to load. It starts empty, is emptied by reset, and changes even
     * when no view is held.
     */
    private String currentUrl;

    private int playerType;

    /**
     * Replaced on each attach. It is null before the first attach and after an attach with a type
     * other than 1 or 2.
     */
    private BasePlayerView playerView;

    public PlayerController(Context m_context) {
        this.context = m_context;
        this.playerType = 1;
        this.currentUrl = "";
    }

    /**
     * For any type other than 1 or 2 this returns null without touching the held view, and attach
     * then stores that null itself.
     */
    public final BasePlayerView createPlayerView(int playerType, boolean isMainVisit) {
        BasePlayerView basePlayerView;
        if (playerType == 1) {
            TubeSDKPlayerView tubeSDKPlayerView = new TubeSDKPlayerView(this.context);
            basePlayerView = tubeSDKPlayerView;
        } else {
            if (playerType != 2) {
                return null;
            }
            TubeWebPlayerView tubeWebPlayerView = new TubeWebPlayerView(this.context);
            basePlayerView = tubeWebPlayerView;
            // Controls are hidden unless this is the main visit; for example, isMainVisit false
            // passes true.
            tubeWebPlayerView.setControlsHidden(!isMainVisit);
        }
        playerView = basePlayerView;
        return basePlayerView;
    }

    /**
     * Reads pixels from the display metrics of the passed context, not the stored one.
     */
    public final int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public final int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public final boolean isFullScreen() {
        BasePlayerView basePlayerView = playerView;
        boolean z = false;
        if (basePlayerView != null) {
            z = basePlayerView.isFullscreenMode();
        }
        return z;
    }

    public final Integer getPlayState() {
        Object playerState;
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            playerState = Integer.valueOf(basePlayerView.getPlayerState());
        } else {
            playerState = null;
        }
        return  (Integer) playerState;
    }

    /**
     * For type 1 the parent must already have layout params, because they are read and changed in
     * place. The page load and both listeners are set up before the view is added to the parent.
     */
    public final void attach(boolean isMainVisit, int playerType, ViewGroup vParentViewGroup, BasePlayerView.PlaybackListener stateListener, BasePlayerView.FullscreenListener fullScreenListener) {
        this.playerType = playerType;
        // A type other than 1 or 2 leaves the held view null here, so the load, listener and add
        // steps are skipped.
        playerView = createPlayerView(playerType, isMainVisit);
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.loadVideo(ServerOrigin.of("https://svc.player.example/yplayer/yplayer_1.htm"), stateListener);
        }
        BasePlayerView basePlayerView2 = playerView;
        if (basePlayerView2 != null) {
            basePlayerView2.addFullscreenListener(fullScreenListener);
        }
        if (playerType == 1) {
            // Sized to the shorter screen side, with height at 11/20 of the width
            ViewGroup.LayoutParams layoutParams = vParentViewGroup.getLayoutParams();
            int height = getScreenHeight(this.context);
            int width = getScreenWidth(this.context);
            int min = RangesKt.coerceAtMost(width, height);
            // Example: a 1080 by 1920 screen gives min 1080 and a height of 1080*11/20 = 594, with
            // the division truncating.
            int parentHeight = (min * 11) / 20;
            layoutParams.width = min;
            layoutParams.height = parentHeight;
            vParentViewGroup.setLayoutParams(layoutParams);
        }
        if (playerView != null) {
            vParentViewGroup.addView(playerView);
        }
    }

    /**
     * The held reference is kept after release, so later calls still reach the released view.
     */
    public final void release() {
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.release();
        }
    }

    public final void pause() {
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.pause();
        }
    }

    public final void play() {
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.play();
        }
    }

    public final void stop() {
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.pausePlayback();
        }
    }

    public final void exitFullScreen() {
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.setFullscreenMode(false);
        }
    }

    /**
     * strLink must not be null. Example: load("a","T1") cues a and sets T1, but a second
     * load("a","T2") does nothing, so the title stays T1.
     */
    public final void load(String strLink, String strTitle) {
        if (strLink.length() == 0) {
            return;
        }
        if (!this.currentUrl.equals(strLink)) {
            this.currentUrl = strLink;
            BasePlayerView basePlayerView = playerView;
            if (basePlayerView != null) {
                basePlayerView.cueVideo(strLink);
                basePlayerView.setTitle(strTitle);
            }
        }
    }

    public final void setFullScreen(boolean flag) {
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.setFullscreenMode(flag);
        }
    }

    /**
     * Clearing currentUrl lets the next load of the same link cue it again.
     */
    public final void reset() {
        BasePlayerView basePlayerView = playerView;
        if (basePlayerView != null) {
            basePlayerView.suspend();
        }
        BasePlayerView basePlayerView2 = playerView;
        if (basePlayerView2 != null) {
            basePlayerView2.setTitle("");
        }
        this.currentUrl = "";
    }
}
